/*
 * Part of the local web service (see LocalServer): a guide team's trips (itineraries), for the
 * whole team (Subject "团行程") or for one member (Subject the member's name).
 */
package com.smart.brain.server;

import com.smart.brain.server.Store.Team;
import com.smart.brain.server.Store.Trip;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Trips {

    /** the team's trips created between start and end, newest first: [{ID, Subject, Content, CreateTime}] */
    public static List<Map<String, Object>> GetTripToTimeSpan(Params p) {
        int team = Store.team(p).id;
        long start = p.time("start", "StartTime");
        long end = p.time("end", "EndTime");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Trip t : Store.data.trips) {
            if (t.team == team && t.time >= start && t.time <= end) {
                list.add(0, Json.obj("ID", t.id, "Subject", t.subject, "Content", t.content,
                        "CreateTime", Times.format(t.time)));
            }
        }
        return list;
    }

    /** Subject, Content: a trip for the whole team */
    public static Object CreateTouristTeamTrip(Params p) {
        add(Store.team(p), null, p);
        return null;
    }

    /** MemberID, Subject (the member's name), Content: a trip for one member of the team */
    public static Object CreatTripToMember(Params p) {
        Team team = Store.team(p);
        add(team, Store.member(team.id, p.integer("MemberID")).id, p);
        return null;
    }

    private static void add(Team team, Integer member, Params p) {
        String content = p.str("Content");
        if (content.trim().isEmpty()) {
            throw new Fail("Empty trip");
        }
        Trip t = new Trip();
        t.id = Store.nextId(Store.data.trips, other -> other.id);
        t.team = team.id;
        t.agency = team.agency;
        t.member = member;
        t.subject = p.str("Subject");
        t.content = content;
        t.time = System.currentTimeMillis();
        Store.data.trips.add(t);
    }

    /** TripID: one trip of the team */
    public static Object DeleteTrip(Params p) {
        int team = Store.team(p).id;
        int id = p.integer("TripID");
        for (Iterator<Trip> it = Store.data.trips.iterator(); it.hasNext(); ) {
            Trip t = it.next();
            if (t.id == id && t.team == team) {
                it.remove();
                return null;
            }
        }
        throw new Fail("No trip " + id + " in team " + team);
    }

    /** every trip of the team, of all days */
    public static Object ClearTouristTeamAllTrip(Params p) {
        int team = Store.team(p).id;
        for (Iterator<Trip> it = Store.data.trips.iterator(); it.hasNext(); ) {
            if (it.next().team == team) {
                it.remove();
            }
        }
        return null;
    }
}
