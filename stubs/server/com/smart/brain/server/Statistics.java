/*
 * Part of the local web service (see LocalServer): the travel agencies' and the super admin's
 * statistics, computed from the rentals (a device in use by a team of an agency, from its start
 * to its end) and the devices' status events.
 * Counts at a time t: TotalCount the rentals active at t, OnlineCount those whose device was on
 * line at t (its last status event up to t), OfflineCount the rest. The lists give them now; the
 * hourly series gives one point a whole UTC hour of the range up to now (DateTime that hour), with
 * the counts at the hour's end (now for the hour under way), ordered by the app's X value, the
 * hour + 8 within the day: (UTC hour + 8) % 24. Usage: the rentals whose time overlaps the range.
 */
package com.smart.brain.server;

import com.smart.brain.server.Store.Agency;
import com.smart.brain.server.Store.Rental;
import com.smart.brain.server.Store.StatusEvent;
import com.smart.brain.server.Store.Team;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class Statistics {

    private static final long HOUR = 3600000L;

    /** TravelAgencyID, StartTime, EndTime: the agency's usage in the range */
    public static int GetTravelAgencyUseCount(Params p) {
        return usage(agency(p).id, p.time("StartTime"), p.time("EndTime"));
    }

    /** TravelAgencyID, StartTime, EndTime: the agency's hourly series [{TotalCount, OnlineCount, OfflineCount, DateTime}] */
    public static List<Map<String, Object>> GetTravelAgencyAllDevice(Params p) {
        return hourly(agency(p).id, p.time("StartTime"), p.time("EndTime"));
    }

    /** TravelAgencyID, StartTime, EndTime: the hourly series of all agencies together */
    public static List<Map<String, Object>> GetAllTravelAgencyDeviceTimeSpan(Params p) {
        return hourly(null, p.time("StartTime"), p.time("EndTime"));
    }

    /** StartTime, EndTime: the usage of all agencies */
    public static int GetAllTravelAgencyDeviceUseAccount(Params p) {
        return usage(null, p.time("StartTime"), p.time("EndTime"));
    }

    /** StartTime, EndTime: each agency's usage [{TravelAgencyName, TotalCount}] */
    public static List<Map<String, Object>> GetAgencyDeviceUseAccountList(Params p) {
        long start = p.time("StartTime");
        long end = p.time("EndTime");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Agency a : Store.data.agencies) {
            list.add(Json.obj("TravelAgencyName", a.name, "TotalCount", usage(a.id, start, end)));
        }
        return list;
    }

    /** TravelAgencyID: the agency's teams with their devices now [{TouristTeamID, TouristTeamName, UserAccount, UserPwd, GuidName, GuidPhone, counts}] */
    public static List<Map<String, Object>> GetTouristTeamList(Params p) {
        int agency = agency(p).id;
        long now = System.currentTimeMillis();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Team t : Store.data.teams) {
            if (t.agency == agency) {
                int[] c = counts(null, t.id, now);
                list.add(Json.obj("TouristTeamID", t.id, "TouristTeamName", t.name, "UserAccount", t.account,
                        "UserPwd", t.password, "GuidName", t.guideName, "GuidPhone", t.guidePhone,
                        "TotalCount", c[0], "OnlineCount", c[1], "OfflineCount", c[0] - c[1]));
            }
        }
        return list;
    }

    /** TravelAgencyID (the super admin's): every agency with its devices now */
    public static List<Map<String, Object>> GetAllTravelAgencyDetail(Params p) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Agency a : Store.data.agencies) {
            int[] c = counts(a.id, null, now);
            list.add(Json.obj("TravelGencyID", a.id, "TravelGencyName", a.name, "UserAccount", a.account,
                    "Address", a.address, "DutyName", a.dutyName, "DutyPhone", a.dutyPhone,
                    "TotalCount", c[0], "OnlineCount", c[1], "OfflineCount", c[0] - c[1]));
        }
        return list;
    }

    private static Agency agency(Params p) {
        int id = p.integer("TravelAgencyID", "TravelGencyID");
        for (Agency a : Store.data.agencies) {
            if (a.id == id) {
                return a;
            }
        }
        throw new Fail("No agency " + id);
    }

    private static List<Map<String, Object>> hourly(Integer agency, long start, long end) {
        long now = System.currentTimeMillis();
        List<Long> hours = new ArrayList<>();
        for (long h = (start + HOUR - 1) / HOUR * HOUR; h <= Math.min(end, now); h += HOUR) {
            hours.add(h);
        }
        hours.sort(Comparator.comparingLong((Long h) -> (h / HOUR + 8) % 24).thenComparingLong(h -> h));
        List<Map<String, Object>> list = new ArrayList<>();
        for (long h : hours) {
            int[] c = counts(agency, null, Math.min(h + HOUR - 1, now));
            list.add(Json.obj("TotalCount", c[0], "OnlineCount", c[1], "OfflineCount", c[0] - c[1],
                    "DateTime", Times.format(h)));
        }
        return list;
    }

    /** {rentals active at the time, those on line}, of one agency or team, or of all when null */
    private static int[] counts(Integer agency, Integer team, long time) {
        int[] c = new int[2];
        for (Rental r : Store.data.rentals) {
            if ((agency == null || r.agency == agency) && (team == null || r.team == team)
                    && r.start <= time && (r.end == null || r.end > time)) {
                c[0]++;
                if (online(r.terminal, time)) {
                    c[1]++;
                }
            }
        }
        return c;
    }

    private static boolean online(int terminal, long time) {
        StatusEvent last = null;
        for (StatusEvent e : Store.data.events) {
            if (e.terminal == terminal && e.time <= time && (last == null || e.time >= last.time)) {
                last = e;
            }
        }
        return last != null && last.online;
    }

    private static int usage(Integer agency, long start, long end) {
        long now = System.currentTimeMillis();
        int n = 0;
        for (Rental r : Store.data.rentals) {
            if ((agency == null || r.agency == agency) && r.start <= end && (r.end == null ? now : r.end) >= start) {
                n++;
            }
        }
        return n;
    }
}
