/*
 * Part of the local web service (see LocalServer): a guide team's visitors, i.e. its members and
 * the devices (terminals) they wear: list, details, adding one by its device code (the scanner),
 * deleting one or all. A deleted member is kept as removed, its rental closed and its terminal
 * free to be bound again.
 */
package com.smart.brain.server;

import com.smart.brain.server.Store.Member;
import com.smart.brain.server.Store.Rental;
import com.smart.brain.server.Store.Team;
import com.smart.brain.server.Store.Terminal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Visitors {

    /** the team's visitors: [{MemberID, TerminalID, IsOnline, CodeMachine, OnlineTime}] */
    public static List<Map<String, Object>> GetAllTourist(Params p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Member m : Store.members(Store.team(p).id)) {
            Terminal t = Store.terminal(m.terminal);
            list.add(Json.obj("MemberID", m.id, "TerminalID", t.id, "IsOnline", t.online ? 1 : 0,
                    "CodeMachine", t.code, "OnlineTime", Times.format(t.heartbeat)));
        }
        return list;
    }

    /** the visitors of the team wearing the device CodeMachine: [{Name, Sex, CodeMachine, Phone}] */
    public static List<Map<String, Object>> GetTouristDetails(Params p) {
        String code = p.str("CodeMachine");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Member m : Store.members(Store.team(p).id)) {
            if (Store.terminal(m.terminal).code.equalsIgnoreCase(code)) {
                list.add(Json.obj("Name", m.name, "Sex", m.sex, "CodeMachine", code, "Phone", m.phone));
            }
        }
        return list;
    }

    /**
     * binds the device CodeMachine to a new visitor of the team (Name, Sex, Phone optional) and
     * opens its rental: {MemberID, TerminalID, CodeMachine}; fails for an unknown or bound device
     */
    public static Map<String, Object> AddTourist(Params p) {
        Team team = Store.team(p);
        String code = p.str("CodeMachine").trim();
        Terminal terminal = null;
        for (Terminal t : Store.data.terminals) {
            if (t.code.equalsIgnoreCase(code)) {
                terminal = t;
            }
        }
        if (terminal == null) {
            throw new Fail("No device " + code);
        }
        for (Member m : Store.data.members) {
            if (m.terminal == terminal.id && m.removed == null) {
                throw new Fail("Device " + code + " is already bound");
            }
        }
        Member m = new Member();
        m.id = Store.nextId(Store.data.members, other -> other.id);
        m.team = team.id;
        m.terminal = terminal.id;
        m.name = optional(p, "Name");
        m.sex = optional(p, "Sex");
        m.phone = optional(p, "Phone");
        Store.data.members.add(m);
        Rental r = new Rental();
        r.terminal = terminal.id;
        r.member = m.id;
        r.team = team.id;
        r.agency = team.agency;
        r.start = System.currentTimeMillis();
        Store.data.rentals.add(r);
        return Json.obj("MemberID", m.id, "TerminalID", terminal.id, "CodeMachine", terminal.code);
    }

    /** MemberID: one visitor of the team */
    public static Object DeleteOneTourist(Params p) {
        remove(Store.member(Store.team(p).id, p.integer("MemberID")));
        return null;
    }

    /** dissolves the team: every visitor of it */
    public static Object DeleteAllTourist(Params p) {
        for (Member m : Store.members(Store.team(p).id)) {
            remove(m);
        }
        return null;
    }

    private static void remove(Member m) {
        long now = System.currentTimeMillis();
        m.removed = now;
        for (Rental r : Store.data.rentals) {
            if (r.member == m.id && r.end == null) {
                r.end = now;
            }
        }
    }

    private static String optional(Params p, String name) {
        String v = p.get(name);
        return v == null ? "" : v;
    }
}
