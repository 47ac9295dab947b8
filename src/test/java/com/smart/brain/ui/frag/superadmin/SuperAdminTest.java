/*
 * Logs in as the super admin against the seeded local server and tests the drawer, the home's
 * statistics and agencies panes, the online chart, device use per agency, and one agency's
 * statistics screen. Dates are compared as year-month-day text made by date. The awayAndBack
 * helper pauses and resumes the shown screen. assertAWholeDayInHourOrder reads the chart's data by
 * reflection and is shared with AdminTest.
 */
package com.smart.brain.ui.frag.superadmin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.SharedPrefConfig;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;
import com.smart.brain.ui.aty.LoginActivity;
import com.smart.brain.ui.aty.superadmin.DataStatisSuperAdminAty;
import com.smart.brain.ui.aty.superadmin.MainSuperAdminAty;
import com.smart.brain.ui.aty.tour.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The super admin's drawer, home, online chart, device use and agencies, against the local server (seed data). */
@RunWith(RobolectricTestRunner.class)
public class SuperAdminTest {

    private final UiDriver ui = new UiDriver();
    /**
     * Set to the present when the instance is made, and moved back one day in setUp.
     */
    private final Calendar yesterday = Calendar.getInstance();
    private Activity home;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        SharedPrefConfig.putBoolean(RuntimeEnvironment.getApplication(), SharedPrefConfig.FIRST_OPEN, false);
        home = ui.login(false, "admin", "123456");
        yesterday.add(Calendar.DATE, -1);
    }

    @Test
    public void drawerOpensAboutClearsTheCacheSwitchesLanguageAndLogsOut() {
        // nav opens the drawer from the toolbar before the menu entry is tapped.
        ui.nav(R.id.tool_bar).tap(home.getString(R.string.about));
        ui.waitFor(() -> ui.top() instanceof AboutActivity);
        ui.back();
        // Clearing the cache asks for confirmation, and OK runs it.
        ui.nav(R.id.tool_bar).tap(home.getString(R.string.cache)).tap(home.getString(R.string.ok));
        assertEquals(home.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());

        ui.nav(R.id.tool_bar).tap(home.getString(R.string.switch_language)).tap("中文");
        Activity zh = ui.top();
        // Switching language recreates the home, so a new activity is on top, showing Chinese
        // text.
        assertNotSame(home, zh);
        ui.waitFor(() -> ui.shows("景区服务"));

        // The labels are Chinese now, so the entries are tapped by their Chinese text.
        ui.nav(R.id.tool_bar).tap("退出登录").tap("确定");
        assertTrue(ui.top() instanceof LoginActivity);
        // Logging out clears the admin's auto-login flag.
        assertFalse(SPUtils.getInstance(App.SP_AGENCY).getBoolean("isAutoAdmin"));
        // no admin screen is left behind the login screen
        assertFalse(ui.back().top() instanceof MainSuperAdminAty);
    }

    @Test
    public void superAdminHomeSwitchesBetweenStatisticsAndAgencies() {
        assertNotNull(((MainSuperAdminAty) home).findFragment(MainSuperAdminFrag.class));
        View statistics = home.findViewById(R.id.tl_data);
        View agencies = home.findViewById(R.id.swipe_refresh);
        ui.tap(home.getString(R.string.scenic_service));
        assertTrue(agencies.isShown() && !statistics.isShown());
        ui.tap(home.getString(R.string.data_statistic));
        assertTrue(statistics.isShown() && !agencies.isShown());
    }

    @Test
    public void theOnlineChartShowsThePickedDay() {
        // The chart opens on today's date.
        ui.waitFor(() -> ui.shows(date(Calendar.getInstance())));
        // also when the app was left and come back to with the picker shown
        ui.click(R.id.iv_date);
        // The date picker opened just before must survive the pause and resume, so pickDate still
        // reaches it.
        awayAndBack(ui);
        ui.pickDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        ui.waitFor(() -> ui.shows(date(yesterday)));
        assertTrue(ui.view(R.id.mLineChar).isShown());
        assertAWholeDayInHourOrder(ui, ui.view(R.id.mLineChar));
    }

    @Test
    public void deviceUsePerAgencyOverAPickedRangeAndSearch() {
        ui.tap(home.getString(R.string.device_sum));
        // The device-use tab has no chart date icon.
        assertFalse(home.findViewById(R.id.iv_date).isShown());
        Calendar today = Calendar.getInstance();
        // The end is set to today first, so the start picker then accepts yesterday.
        ui.click(R.id.tv_end_date).pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
        ui.click(R.id.tv_start_date).pickDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        assertEquals(date(yesterday), text(R.id.tv_start_date));
        // the seed's rentals, all begun in the last five hours: 4 of 阳光旅行社, 1 of Blue Sky Travel
        ui.waitFor(() -> "5".equals(text(R.id.tv_total_usage)) && ui.shows("阳光旅行社") && ui.shows("4"));

        // The search is lower case yet matches Blue Sky Travel.
        ui.type(R.id.et_search, "blue");
        assertFalse(ui.shows("阳光旅行社"));
        assertTrue(ui.shows("Blue Sky Travel") && ui.shows("1"));
    }

    @Test
    public void agenciesSearchAndOneAgencysStatistics() {
        ui.tap(home.getString(R.string.scenic_service));
        ui.waitFor(() -> ui.shows("Blue Sky Travel"));
        assertTrue(ui.shows(home.getString(R.string.no_detail_address)) && ui.shows("李经理: 13700000001"));
        ui.type(R.id.et_search, "yang");
        assertFalse(ui.shows("Blue Sky Travel"));
        // The data button opens the statistics screen of the agency left after the search.
        ui.click(R.id.btn_data);
        ui.waitFor(() -> ui.top() instanceof DataStatisSuperAdminAty && ui.shows("阳光旅行社"));

        ui.click(R.id.tv_start_date).pickDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        // The agency's 4 rentals from the seed show once the start is yesterday.
        ui.waitFor(() -> "4".equals(text(R.id.tv_total_usage)) && ui.shows(date(yesterday)));
        assertAWholeDayInHourOrder(ui, ui.view(R.id.mLineChar));
        // an end before the start is held at the start, in the start's year, also when the app was
        // left and come back to with the end picker shown
        ui.click(R.id.tv_end_date);
        awayAndBack(ui);
        ui.pickDate(yesterday.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31);
        assertEquals(date(yesterday), text(R.id.tv_end_date));
        // and a start after the end is held at the end, in the end's year
        ui.click(R.id.tv_start_date).pickDate(yesterday.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        assertEquals(date(yesterday), text(R.id.tv_start_date));
    }

    @Test
    public void theChartsCloseTheLoadingDialogWhenTheServiceIsDown() {
        // Every screen is finished and the service stopped before the home starts, so it loads
        // against a dead server.
        ui.finishAll();
        LocalServer.stop();
        ui.start(new Intent(RuntimeEnvironment.getApplication(), MainSuperAdminAty.class));
        ui.waitFor(() -> !ui.loading());
        // The agency screen is started directly with agencyId 1, since no list could load to reach
        // it.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), DataStatisSuperAdminAty.class).putExtra("agencyId", 1));
        ui.waitFor(() -> !ui.loading());
    }

    /** The user opens another screen and comes back: the screen shown is paused and resumed. */
    public static void awayAndBack(UiDriver ui) {
        // Opening another screen over the current one pauses it, and going back resumes it.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        ui.back();
    }

    /** Waits for a whole day's points in the chart; each line's X is an hour of the day, in order. */
    public static void assertAWholeDayInHourOrder(UiDriver ui, View chart) {
        // The wait reads the chart's data field by reflection and ends once its first line has at
        // least 23 points.
        ui.waitFor(() -> ReflectionHelpers.getField(chart, "data") != null
                && ReflectionHelpers.<LineData>getField(chart, "data").getDataSets().get(0).getEntries().size() >= 23);
        for (ILineDataSet line : ReflectionHelpers.<LineData>getField(chart, "data").getDataSets()) {
            // Starting from 0 makes any negative X fail, and each X must be no lower than the one
            // before it and below 24.
            float previous = 0;
            for (Entry point : line.getEntries()) {
                assertTrue(point.getX() >= previous && point.getX() < 24);
                previous = point.getX();
            }
        }
    }

    private String text(int id) {
        // Reads the text shown by the view with this id.
        return ui.<TextView>view(id).getText().toString();
    }

    private static String date(Calendar c) {
        // %tF formats the calendar as four-digit year, month and day joined by hyphens, and
        // Locale.US keeps the digits ASCII, matching the text the pickers show.
        return String.format(Locale.US, "%tF", c);
    }
}
