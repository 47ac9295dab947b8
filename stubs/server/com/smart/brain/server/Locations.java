/*
 * Part of the local web service (see LocalServer): where a team's devices are, locating them now,
 * their tracks, the team's fences and alarms. Positions of members are WGS-84, fence vertices
 * BD-09.
 */
package com.smart.brain.server;

import com.smart.brain.server.Store.Alarm;
import com.smart.brain.server.Store.Fence;
import com.smart.brain.server.Store.Member;
import com.smart.brain.server.Store.Point;
import com.smart.brain.server.Store.Team;
import com.smart.brain.server.Store.Terminal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class Locations {

    /** the last fix of every device of the team: [LocationEntity]; fails when it has none */
    public static List<Map<String, Object>> GetTouristTeamLocation(Params p) {
        List<Member> members = devices(Store.team(p));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Member m : members) {
            list.add(location(m));
        }
        return list;
    }

    /** the last fix of one member: LocationEntity */
    public static Map<String, Object> GetMenberLocation(Params p) {
        return location(Store.member(Store.team(p).id, p.integer("MemberID")));
    }

    /** "locate now": every online device of the team reports a fix */
    public static Object GetTouristTeamHandLocation(Params p) {
        for (Member m : devices(Store.team(p))) {
            report(m);
        }
        return null;
    }

    /** "locate now" for one member: its device reports a fix when online */
    public static Object GetOneHandLocation(Params p) {
        report(Store.member(Store.team(p).id, p.integer("MemberID")));
        return null;
    }

    /** the team's fences: [{ID, Type, Name, State}] */
    public static List<Map<String, Object>> GetTouristTeamElectronicFence(Params p) {
        Team team = Store.team(p);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Fence f : Store.data.fences) {
            if (f.team == team.id) {
                list.add(Json.obj("ID", f.id, "Type", f.type, "Name", f.name, "State", f.state));
            }
        }
        return list;
    }

    /** the vertices of a fence, BD-09: [{Lat, Lng}] */
    public static List<Map<String, Object>> GetElectronicFenceCoordinate(Params p) {
        int id = p.integer("ElectronicFenceID");
        for (Fence f : Store.data.fences) {
            if (f.id == id) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (double[] v : f.points) {
                    list.add(Json.obj("Lat", v[0], "Lng", v[1]));
                }
                return list;
            }
        }
        throw new Fail("No fence " + id);
    }

    /** a member's fixes by its device within StartTime..EndTime, Type 1 GPS track or 2 LBS, oldest first: [{Lat, Lng}] */
    public static List<Map<String, Object>> GetMemberHistoryTrace(Params p) {
        int member = p.integer("MemberID");
        int terminal = p.integer("TerminalID");
        int type = p.integer("Type");
        long start = p.time("StartTime");
        long end = p.time("EndTime");
        List<Point> points = new ArrayList<>();
        for (Point pt : Store.data.points) {
            if (pt.member == member && pt.terminal == terminal && pt.type == type && pt.time >= start && pt.time <= end) {
                points.add(pt);
            }
        }
        points.sort(Comparator.comparingLong(pt -> pt.time));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Point pt : points) {
            list.add(Json.obj("Lat", pt.lat, "Lng", pt.lng));
        }
        return list;
    }

    /** the team's alarms within StartTime..EndTime, newest first: [MessageEntity] */
    public static List<Map<String, Object>> GetTouristTeamAlarm(Params p) {
        Team team = Store.team(p);
        long start = p.time("StartTime");
        long end = p.time("EndTime");
        List<Alarm> alarms = new ArrayList<>();
        for (Alarm a : Store.data.alarms) {
            if (a.team == team.id && a.time >= start && a.time <= end) {
                alarms.add(a);
            }
        }
        alarms.sort(Comparator.comparingLong((Alarm a) -> a.time).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Alarm a : alarms) {
            list.add(Json.obj("Type", a.type, "MemberID", a.member, "CodeMachine", code(a.member),
                    "Content", a.content, "CreateTime", Times.format(a.time)));
        }
        return list;
    }

    private static List<Member> devices(Team team) {
        List<Member> members = Store.members(team.id);
        if (members.isEmpty()) {
            throw new Fail("No devices in team " + team.id);
        }
        return members;
    }

    private static Map<String, Object> location(Member m) {
        Terminal t = Store.terminal(m.terminal);
        return Json.obj("MemberID", m.id, "MemberName", m.name, "Tel", m.phone, "State", t.online ? 1 : 0,
                "Battery", t.battery, "Lat", t.lat, "Lng", t.lng, "GpsTime", Times.format(t.fixTime),
                "OnlineTime", Times.format(t.heartbeat), "GpsState", t.gpsState, "Geo", t.geo);
    }

    // an online device reports where it is now: a new point (LBS when it locates by base station)
    private static void report(Member m) {
        Terminal t = Store.terminal(m.terminal);
        if (!t.online) {
            return;
        }
        Point pt = new Point();
        pt.member = m.id;
        pt.terminal = t.id;
        pt.type = "LBS".equals(t.gpsState) ? 2 : 1;
        pt.lat = t.lat;
        pt.lng = t.lng;
        pt.time = System.currentTimeMillis();
        Store.data.points.add(pt);
        t.fixTime = pt.time;
        t.heartbeat = pt.time;
    }

    // the device code a member wears (or wore)
    private static String code(int member) {
        for (Member m : Store.data.members) {
            if (m.id == member) {
                return Store.terminal(m.terminal).code;
            }
        }
        return "";
    }
}
