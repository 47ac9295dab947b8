/*
 * Checks the statistics queries against the seeded store over a window from six hours ago to one
 * hour ahead. The checks cover the hourly series of rented and online devices for one agency, the
 * usage counts per agency and their sum over all agencies, and the current per-agency snapshot.
 * setUp resets the store before each test and fills one shared Params. A test may change that
 * Params midway, such as the agency id or the start time, so the order of the queries matters.
 */
package com.smart.brain.server;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The statistics from the seed's rentals and status events: the hourly series and the usage. */
public class StatisticsTest {

    /**
     * Milliseconds in an hour. Series times are whole multiples of it, and now / HOUR * HOUR
     * truncates a time to its hour; for example, 14:37 gives 14:00.
     */
    private static final long HOUR = 3600000L;

    /**
     * Read once per test instance, so the window built in setUp and the hour compared in the
     * assertions come from the same clock reading.
     */
    private final long now = System.currentTimeMillis();
    private final Params p = new Params();

    @Before
    public void setUp() throws Exception {
        // Clears earlier tests' changes so the counts below see only the seed.
        Store.reset();
        p.put("TravelAgencyID", "1");
        p.put("StartTime", Times.format(now - 6 * HOUR));
        p.put("EndTime", Times.format(now + HOUR));
    }

    @Test
    public void eachHourCountsItsRentedDevicesAndTheCurrentHourIsTheStateNow() {
        List<Map<String, Object>> series = Statistics.GetTravelAgencyAllDevice(p);
        long previous = -1;
        boolean allFourOnline = false;
        for (Map<String, Object> point : series) {
            long hour = Times.parse((String) point.get("DateTime"));
            assertEquals(0, hour % HOUR);
            // Bounds every point: the first may fall up to an hour before the window start,
            // because that hour is truncated down, and none lies after the hour under way, even
            // though the window runs one hour ahead.
            assertTrue(hour > now - 6 * HOUR - HOUR && hour <= now);
            // in the order of the app's X axis: the hour of the day + 8, within the day
            assertTrue((hour / HOUR + 8) % 24 > previous);
            previous = (hour / HOUR + 8) % 24;
            // Offline is never stored on its own but checked as total minus online; for example, 3
            // total and 2 online give 1.
            assertEquals((int) point.get("TotalCount") - (int) point.get("OnlineCount"), point.get("OfflineCount"));
            // TSN0005 was rented and on line from 280 to 200 minutes ago, beside the three still rented
            allFourOnline |= point.get("TotalCount").equals(4) && point.get("OnlineCount").equals(4);
        }
        assertTrue(allFourOnline);
        assertEquals("six whole hours, seven from one on the hour", 6, series.size(), 1);

        // the hour under way agrees with the tour groups' devices now: 3 rented, TSN0003 off line
        int total = 0, online = 0;
        // Sums the devices of every tour group of agency 1 as they are now, to compare with the
        // series' current hour.
        for (Map<String, Object> team : Statistics.GetTouristTeamList(p)) {
            total += (int) team.get("TotalCount");
            online += (int) team.get("OnlineCount");
        }
        for (Map<String, Object> point : series) {
            // Selects the point whose hour equals now truncated to the hour, which is the only one
            // checked against the live state.
            if (Times.parse((String) point.get("DateTime")) == now / HOUR * HOUR) {
                assertEquals(3, point.get("TotalCount"));
                assertEquals(total, point.get("TotalCount"));
                assertEquals(online, point.get("OnlineCount"));
                assertEquals(1, point.get("OfflineCount"));
            }
        }
    }

    @Test
    public void theFiguresOfAllAgenciesAreTheSumOfEachAgencys() {
        int usage = 0;
        for (Map<String, Object> row : Statistics.GetAgencyDeviceUseAccountList(p)) {
            usage += (int) row.get("TotalCount");
        }
        // For the agency id in p (1), the first row of the per-agency list must equal that
        // agency's own usage count.
        assertEquals(Statistics.GetTravelAgencyUseCount(p), Statistics.GetAgencyDeviceUseAccountList(p).get(0).get("TotalCount"));
        assertEquals(5, usage);
        // The total over all agencies is 5: agency 1's 4 rentals, checked in the last test, plus 1
        // from the other agencies.
        assertEquals(5, Statistics.GetAllTravelAgencyDeviceUseAccount(p));

        List<Map<String, Object>> all = Statistics.GetAllTravelAgencyDeviceTimeSpan(p);
        List<Map<String, Object>> first = Statistics.GetTravelAgencyAllDevice(p);
        // Changed only after all and first are read, so those two use agency 1 and second uses
        // agency 2.
        p.put("TravelAgencyID", "2");
        List<Map<String, Object>> second = Statistics.GetTravelAgencyAllDevice(p);
        // Index i pairs points of the same hour, so the sums hold only if all three series share
        // length and order.
        for (int i = 0; i < all.size(); i++) {
            assertEquals((int) first.get(i).get("OnlineCount") + (int) second.get(i).get("OnlineCount"), all.get(i).get("OnlineCount"));
            assertEquals((int) first.get(i).get("TotalCount") + (int) second.get(i).get("TotalCount"), all.get(i).get("TotalCount"));
        }
        // the agencies now: 阳光旅行社 3 rented, TSN0003 off line; Blue Sky Travel 1 on line
        List<Map<String, Object>> agencies = Statistics.GetAllTravelAgencyDetail(p);
        // Expected values in order: agency 0's total, online and offline, then agency 1's.
        assertEquals(Arrays.asList(3, 2, 1, 1, 1, 0), Arrays.asList(agencies.get(0).get("TotalCount"), agencies.get(0).get("OnlineCount"),
                agencies.get(0).get("OfflineCount"), agencies.get(1).get("TotalCount"), agencies.get(1).get("OnlineCount"), agencies.get(1).get("OfflineCount")));
    }

    @Test
    public void usageCountsTheRentalsOverlappingTheRange() {
        // Over six hours there are 4 overlapping rentals, including TSN0005's, which ran from 280
        // to 200 minutes ago.
        assertEquals(4, Statistics.GetTravelAgencyUseCount(p));
        p.put("StartTime", Times.format(now - 3 * HOUR));
        // Starting 180 minutes ago, TSN0005's rental ended before the range, leaving the 3 still
        // rented.
        assertEquals(3, Statistics.GetTravelAgencyUseCount(p));
    }
}
