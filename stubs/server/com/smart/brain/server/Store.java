/*
 * Part of the local web service (see LocalServer): the data, held in memory and loaded from
 * seed.json, whose times are minutes before now ("ago"). Web methods read and change it while
 * holding the Store class lock.
 */
package com.smart.brain.server;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

public final class Store {

    public static class Account {
        public int id;
        public String name, account, password;
    }

    public static class Agency extends Account {
        public String address, dutyName, dutyPhone;
    }

    public static class Team extends Account {
        public int agency;
        public String guideName, guidePhone, workModeName;
        public int workingMode, interval;
        /** three SOS slots, each [name, phone] */
        public List<List<String>> sos;
        public boolean loggedIn;
    }

    public static class Terminal {
        public int id;
        public String code, phone, gpsState, geo;
        public int battery;
        public double lat, lng;
        public boolean online;
        public long fixAgo, heartbeatAgo, fixTime, heartbeat;
    }

    public static class Member {
        public int id, team, terminal;
        public String name, sex, phone;
        public Long removedAgo, removed;
    }

    /** a fix of a terminal; type 1 GPS, 2 LBS */
    public static class Point {
        public int member, terminal, type;
        public double lat, lng;
        public long ago, time;
    }

    /** vertices are BD-09 [lat, lng] */
    public static class Fence {
        public int id, team, type;
        public String name;
        public boolean state;
        public List<double[]> points;
    }

    public static class Alarm {
        public int id, team, member, type;
        public String content;
        public long ago, time;
    }

    public static class Trip {
        public int id, team, agency;
        public Integer member;
        public String subject, content;
        public long ago, time;
    }

    public static class Rental {
        public int terminal, member, team, agency;
        public long startAgo, start;
        public Long endAgo, end;
    }

    public static class StatusEvent {
        public int terminal;
        public boolean online;
        public long ago, time;
    }

    public static class Data {
        public Account superAdmin;
        public List<Agency> agencies = new ArrayList<>();
        public List<Team> teams = new ArrayList<>();
        public List<Terminal> terminals = new ArrayList<>();
        public List<Member> members = new ArrayList<>();
        public List<Point> points = new ArrayList<>();
        public List<Fence> fences = new ArrayList<>();
        public List<Alarm> alarms = new ArrayList<>();
        public List<Trip> trips = new ArrayList<>();
        public List<Rental> rentals = new ArrayList<>();
        public List<StatusEvent> events = new ArrayList<>();
    }

    public static Data data;

    public static synchronized void reset() throws IOException {
        String json;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            json = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        Data d = JSON.parseObject(json, Data.class);
        for (Terminal t : d.terminals) {
            t.fixTime = at(t.fixAgo);
            t.heartbeat = at(t.heartbeatAgo);
        }
        for (Member m : d.members) {
            m.removed = m.removedAgo == null ? null : at(m.removedAgo);
        }
        for (Point p : d.points) {
            p.time = at(p.ago);
        }
        for (Alarm a : d.alarms) {
            a.time = today(at(a.ago));
        }
        for (Trip t : d.trips) {
            t.time = today(at(t.ago));
        }
        for (Rental r : d.rentals) {
            r.start = at(r.startAgo);
            r.end = r.endAgo == null ? null : at(r.endAgo);
        }
        for (StatusEvent e : d.events) {
            e.time = at(e.ago);
        }
        data = d;
    }

    /** minutes before now, as epoch milliseconds */
    private static long at(long minutesAgo) {
        return System.currentTimeMillis() - minutesAgo * 60000L;
    }

    /** the seed's trips and alarms are today's: no earlier than local midnight */
    private static long today(long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return Math.max(time, c.getTimeInMillis());
    }

    /** the team named by the call's TouristTeamID */
    public static Team team(Params p) {
        int id = p.integer("TouristTeamID");
        for (Team t : data.teams) {
            if (t.id == id) {
                return t;
            }
        }
        throw new Fail("No team " + id);
    }

    public static Terminal terminal(int id) {
        for (Terminal t : data.terminals) {
            if (t.id == id) {
                return t;
            }
        }
        throw new Fail("No terminal " + id);
    }

    /** the members of a team that are not removed, in the order they joined */
    public static List<Member> members(int team) {
        List<Member> list = new ArrayList<>();
        for (Member m : data.members) {
            if (m.team == team && m.removed == null) {
                list.add(m);
            }
        }
        return list;
    }

    /** a terminal goes on or off line now */
    public static void setOnline(Terminal t, boolean online) {
        StatusEvent e = new StatusEvent();
        e.terminal = t.id;
        e.online = online;
        e.time = System.currentTimeMillis();
        data.events.add(e);
        t.online = online;
        if (online) {
            t.heartbeat = e.time;
        }
    }

    /** a member of the team that is not removed */
    public static Member member(int team, int id) {
        for (Member m : members(team)) {
            if (m.id == id) {
                return m;
            }
        }
        throw new Fail("No member " + id + " in team " + team);
    }

    /** one more than the highest id in the list */
    public static <T> int nextId(List<T> list, ToIntFunction<T> id) {
        int max = 0;
        for (T t : list) {
            max = Math.max(max, id.applyAsInt(t));
        }
        return max + 1;
    }
}
