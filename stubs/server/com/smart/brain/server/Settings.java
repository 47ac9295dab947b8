/*
 * Part of the local web service (see LocalServer): a guide team's settings: SOS contacts, work
 * mode, password, and powering its devices off.
 */
package com.smart.brain.server;

import com.smart.brain.server.Store.Member;
import com.smart.brain.server.Store.Team;
import com.smart.brain.server.Store.Terminal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class Settings {

    /** the three SOS contacts: [{ID, Contact, Phone}] */
    public static List<Map<String, Object>> GetTouristTeamSOSName(Params p) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<List<String>> sos = Store.team(p).sos;
        for (int i = 0; i < sos.size(); i++) {
            list.add(Json.obj("ID", i + 1, "Contact", sos.get(i).get(0), "Phone", sos.get(i).get(1)));
        }
        return list;
    }

    /** SOSContactName "n1,n2,n3" */
    public static Object SetTouristTeamSOSName(Params p) {
        setSos(Store.team(p), 0, p.str("SOSContactName"));
        return null;
    }

    /** SOSContactPhone "p1,p2,p3" */
    public static Object SetTouristTeamSOSPhone(Params p) {
        setSos(Store.team(p), 1, p.str("SOSContactPhone"));
        return null;
    }

    private static void setSos(Team team, int field, String csv) {
        List<String> values = Arrays.asList(csv.split(",", -1));
        for (int i = 0; i < team.sos.size(); i++) {
            team.sos.get(i).set(field, i < values.size() ? values.get(i) : "");
        }
    }

    /** {WorkingMode}: 0 emergency, 1 normal, 2 custom */
    public static Map<String, Object> GetTouristTeamWorkMode(Params p) {
        Team team = Store.team(p);
        return Json.obj("WorkingMode", team.workingMode, "WorkModeName", team.workModeName);
    }

    /** the custom reporting interval, in seconds */
    public static int GetTouristTeamCustomModelTime(Params p) {
        return Store.team(p).interval;
    }

    /** Value 0-2, WorkModeName */
    public static Object SetTouristTeamWorkModel(Params p) {
        Team team = Store.team(p);
        int value = p.integer("Value");
        if (value < 0 || value > 2) {
            throw new Fail("No work mode " + value);
        }
        team.workingMode = value;
        team.workModeName = p.str("WorkModeName");
        return null;
    }

    /** LocationInterval in seconds, at least 180 */
    public static Object SetTouristTeamCustomModel(Params p) {
        Team team = Store.team(p);
        int interval = p.integer("LocationInterval");
        if (interval < 180) {
            throw new Fail("Interval under 180 s");
        }
        team.interval = interval;
        return null;
    }

    /** Account (the team's login), Password (the new one) */
    public static Object UpdateTouristTeamAccount(Params p) {
        Team team = Store.team(p);
        if (!team.account.equals(p.str("Account"))) {
            throw new Fail("Not the team's account");
        }
        team.password = p.str("Password");
        return null;
    }

    /** powers off every device of the team: they read offline from now on */
    public static Object SetTerminalONAndOFF(Params p) {
        Team team = Store.team(p);
        List<Member> members = Store.members(team.id);
        if (members.isEmpty()) {
            throw new Fail("No devices in team " + team.id);
        }
        for (Member m : members) {
            Terminal t = Store.terminal(m.terminal);
            if (t.online) {
                Store.setOnline(t, false);
            }
        }
        return null;
    }
}
