/*
 * Logs in as agency1 against the seeded local server and tests the agency's home inside the super
 * admin's drawer host. The tests cover its switch between statistics and tour groups, the
 * statistics total and line chart, group rows with search and a call to the guide, how the two
 * date pickers bound each other, and the loading dialog when the service is down. Native graphics
 * mode makes views really draw, so pixels can count the chart's drawn colour; tap sends touches
 * straight to a view.
 */
package com.smart.brain.ui.frag.admin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.smart.brain.R;
import com.smart.brain.SharedPrefConfig;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;
import com.smart.brain.ui.aty.superadmin.MainSuperAdminAty;
import com.smart.brain.ui.frag.superadmin.MainSuperAdminFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Locale;

import static com.smart.brain.ui.frag.superadmin.SuperAdminTest.assertAWholeDayInHourOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A travel agency's home, statistics and tour groups, against the local server (seed data). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdminTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own driver.
     */
    private final UiDriver ui = new UiDriver();
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // The server runs before login, and the first-open flag is stored as false before the
        // login screen is driven.
        LocalServer.start();
        SharedPrefConfig.putBoolean(RuntimeEnvironment.getApplication(), SharedPrefConfig.FIRST_OPEN, false);
        home = ui.login(false, "agency1", "123456");
    }

    @Test
    public void agencyHomeSwitchesBetweenStatisticsAndTourGroups() {
        // the drawer host, with the agency's home in place of the super admin's
        assertNotNull(((MainSuperAdminAty) home).findFragment(MainAdminFrag.class));
        assertNull(((MainSuperAdminAty) home).findFragment(MainSuperAdminFrag.class));
        View statistics = home.findViewById(R.id.swipe_statistic);
        assertTrue(statistics.isShown());
        ui.tap(home.getString(R.string.tour_group));
        // Only one of the two panes is shown at a time.
        assertTrue(home.findViewById(R.id.swipe_group).isShown() && !statistics.isShown());
        ui.tap(home.getString(R.string.data_statistic));
        assertTrue(statistics.isShown());
    }

    @Test
    public void statisticsCountTheDevicesUsedAndChartTheStartDay() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // Yesterday becomes the start date, so the agency's rentals from the last five hours fall
        // inside the range.
        ui.click(R.id.tv_start_date).pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        String yesterday = date(day);
        // agency1's four rentals of the seed, all begun in the last five hours
        ui.waitFor(() -> ui.shows("4") && ui.shows(yesterday) && ui.view(R.id.super_tv).isShown());

        View chart = ui.view(R.id.mLineChar);
        // Before any tap the chart has none of this colour, so a later count shows what the tap
        // brought out.
        assertEquals(0, pixels(chart, 0xFF1E88E5));
        // the day's points may still be on their way (new data clears a bubble): tap until it shows
        ui.waitFor(() -> {
            // More than 100 pixels of the colour counts as the bubble being drawn.
            if (pixels(chart, 0xFF1E88E5) > 100) {
                return true;
            }
            // The tap goes to the chart's centre, and it is repeated on each pass until the bubble
            // shows.
            tap(chart, chart.getWidth() / 2f, chart.getHeight() / 2f);
            return false;
        });
        assertAWholeDayInHourOrder(ui, chart);
    }

    @Test
    public void tourGroupsShowTheirDevicesFilterAndCallTheGuide() {
        ui.tap(home.getString(R.string.tour_group));
        ui.waitFor(() -> ui.shows("灵隐寺半日游"));
        // Each group row shows its guide's name and phone number.
        assertTrue(ui.shows("王导: 13800000001"));
        // the guide's password is masked
        assertTrue(ui.shows(home.getString(R.string.password) + "******") && !ui.shows(home.getString(R.string.password) + "123456"));
        // The device counts of the group: 3 in all, 2 on and 1 off.
        assertTrue(ui.shows(home.getString(R.string.total) + 3) && ui.shows(home.getString(R.string.on) + 2)
                && ui.shows(home.getString(R.string.off) + 1));

        // The search hides the group that does not match.
        ui.type(R.id.et_search, "xihu");
        assertFalse(ui.shows("灵隐寺半日游"));
        ui.click(R.id.iv_phone);
        ui.view(R.id.dialog_right).performClick();
        // The shadow application records the started call intent without running it.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    /** The pickers bound each other with the picked date, in its own year. */
    @Test
    public void aPickedDateBoundsTheOtherPickerInItsYear() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // The end is set first to today, so the start picker is then bounded by it.
        ui.click(R.id.tv_end_date).pickDate(year, today.get(Calendar.MONTH), today.get(Calendar.DATE));
        ui.click(R.id.tv_start_date).pickDate(year, Calendar.JANUARY, 1);
        assertEquals(year + "-01-01", ui.<android.widget.TextView>view(R.id.tv_start_date).getText().toString());
        // the end can't go before the start
        ui.click(R.id.tv_end_date).pickDate(year - 1, Calendar.DECEMBER, 31);
        assertEquals(year + "-01-01", ui.<android.widget.TextView>view(R.id.tv_end_date).getText().toString());
    }

    @Test
    public void theStatisticsCloseTheLoadingDialogWhenTheServiceIsDown() {
        // The login's screens are finished and the service stopped first, so the home must open
        // and load against a dead server.
        ui.finishAll();
        LocalServer.stop();
        ui.start(new Intent(RuntimeEnvironment.getApplication(), MainSuperAdminAty.class));
        ui.waitFor(() -> !ui.loading());
    }

    private static String date(Calendar c) {
        // %tF formats the calendar as four-digit year, month and day joined by hyphens; Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%tF", c);
    }

    private void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and then an up at the same point 50 ms later make a single tap; pump runs what
        // the tap posted.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ui.pump();
    }

    /** how many pixels of the view, as drawn, have this colour */
    private static int pixels(View v, int color) {
        // The view must be laid out, with a non-zero size, to be drawn into the bitmap.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        int n = 0;
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // Only an exact ARGB match counts, so blended edge pixels are left out.
                if (bmp.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }
}
