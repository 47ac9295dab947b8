/*
 * Robolectric tests of TimeUtil: how the countdown text reads across whole periods, and how times
 * are converted between the server's UTC strings and local display. The default time zone is set
 * to Asia/Shanghai before each test and restored afterwards, so the expected local times do not
 * depend on the machine running them. Server-side parsing and formatting through Times is used to
 * check that strings sent by the app are read back as the same instants.
 */
package com.smart.brain.utils;

import android.os.CountDownTimer;
import android.os.Looper;

import com.blankj.utilcode.util.TimeUtils;
import com.smart.brain.server.Times;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the map screens' countdown and of the times exchanged with the server. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    private TimeZone zone;

    @Before
    public void inChina() {
        zone = TimeZone.getDefault();
        // Shanghai is UTC+8 all year, with no daylight saving, so each expected hour is a fixed
        // eight-hour shift.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void back() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void countdownShowsWholeSecondsAndReadsOneOncePerPeriod() {
        // Runs periods of 30, 40, 50 and 60 seconds.
        for (long period = 30000; period <= 60000; period += 10000) {
            final List<String> shown = new ArrayList<>();
            new CountDownTimer(period, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    shown.add(TimeUtil.getCountTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                }
            }.start();
            // Idling one second past the period makes every tick and the finish run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(period + 1000));
            // The first tick shows the full period in seconds, for example 60000 ms as "60".
            assertEquals(String.valueOf(period / 1000), shown.get(0));
            // "1" must appear exactly once, so the last second is shown only once.
            assertEquals(1, Collections.frequency(shown, "1"));
            for (String s : shown) {
                // Every shown value must be a whole number; parseLong throws on anything else.
                Long.parseLong(s);
            }
        }
    }

    @Test
    public void serverTimesShowInLocalTime() {
        // 08:30 UTC plus eight hours is 16:30 in Shanghai.
        assertEquals("2024-05-01 16:30:00", TimeUtil.utc2String("2024-05-01T08:30:00+0000"));
        assertEquals("2024-05-01 16:30:00", TimeUtil.utc2String(Times.format(Times.parse("2024-05-01T08:30:00+0000"))));
        // The server's NEVER time shows the year 0001, and a null time gives an empty string.
        assertTrue(TimeUtil.utc2String(Times.NEVER).contains("0001"));
        assertEquals("", TimeUtil.utc2String(null));
    }

    @Test
    public void aPickedDayIsSentAsItsUtcRangeAndReadBackByTheServer() {
        Date start = TimeUtils.string2Date(TimeUtil.startTime("2024-5-1"));
        Date end = TimeUtils.string2Date(TimeUtil.endTime("2024-5-1"));
        // Midnight on 1 May at UTC+8 is 16:00 on 30 April in UTC, and 23:59:59 becomes 15:59:59.
        assertEquals("2024-04-30T16:00:00+0000", TimeUtil.date2UTC(start));
        assertEquals("2024-05-01T15:59:59+0000", TimeUtil.date2UTC(end));
        assertEquals(start.getTime(), Times.parse(TimeUtil.date2UTC(start)));
        // Replacing '+' with a space mimics an offset sent unescaped in a query, where the plus
        // arrives as a space; the server must still read the same instant.
        assertEquals(end.getTime(), Times.parse(TimeUtil.date2UTC(end).replace('+', ' '))); // a plus sent unescaped
    }
}
