/*
 * Tests the visitors list hosted in VisitorsManageFrag against the seeded local server, reading
 * rows by their device code from the RecyclerView. The helpers read the codes, a row's views and
 * its online icon, and pull to refresh with synthetic touch events. Each test logs in first
 * through setUp, and Guide.leave runs after it. The tests cover search, refresh, details,
 * deleting, dissolving the team, failing requests, which map screens a row opens, and adding a
 * visitor by scanning.
 */
package com.smart.brain.ui.aty.tour;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.brain.Guide;
import com.smart.brain.R;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;
import com.smart.brain.server.Store;
import com.smart.brain.ui.aty.gmap.PathReplayAty;
import com.smart.brain.ui.aty.gmap.VisitorLocateAty;
import com.smart.brain.ui.frag.tour.VisitorsManageFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visitors, and adding one by scanning its device's code. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {

    /**
     * The app's resources give the online icon to compare against and the toast texts that are
     * expected.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private UiDriver ui;

    @Before
    public void setUp() throws Exception {
        // Each test starts already logged in with a fresh driver.
        ui = Guide.login();
    }

    @After
    public void leave() {
        Guide.leave();
    }

    /** the device codes of the rows shown, top down (null while the list isn't on top) */
    private List<String> rows() {
        RecyclerView list = ui.top().findViewById(R.id.list);
        // No list on the top screen gives null, which never equals any expected list, so
        // waitForRows keeps waiting, even for an empty list.
        if (list == null) {
            return null;
        }
        List<String> codes = new ArrayList<>();
        // A hidden list counts as empty, whatever its adapter holds.
        for (int i = 0; list.isShown() && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A position with no bound view holder adds null, so the rows only match once every
            // row is laid out.
            codes.add(row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_tsn)).getText().toString());
        }
        return codes;
    }

    private void waitForRows(String... codes) {
        // The wait repeats until the codes shown, top down, equal the codes given; with no codes
        // it waits for a shown, empty list.
        ui.waitFor(() -> Arrays.asList(codes).equals(rows()));
    }

    private View row(int position, int id) {
        RecyclerView list = ui.top().findViewById(R.id.list);
        // Callers use this only after waitForRows, so the holder at that position is bound.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private boolean online(int position) {
        // The icon counts as online when its drawable shares its ConstantState with the
        // ic_online_tour drawable.
        return ((ImageView) row(position, R.id.iv_status)).getDrawable().getConstantState()
                == app.getResources().getDrawable(R.mipmap.ic_online_tour, null).getConstantState();
    }

    /** Pulls the list down past the refresh header and lets go. */
    private void pull() {
        View layout = ui.view(R.id.swipe_refresh);
        // The pull starts 10 px from the top, centred horizontally.
        float x = layout.getWidth() / 2f, y = 10;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each 60 px lower, drag the list 600 px down over 200 ms.
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y + step * 60, 0));
        }
        // The touch lifts at 220 ms, 600 px below the start, which lets the refresh begin; pump
        // then runs what it posted.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 600, 0));
        ui.pump();
    }

    private void delete(int position) {
        // The row's delete button opens a confirm dialog, and its right button confirms.
        ui.click(row(position, R.id.btnDelete)).click(R.id.dialog_right);
    }

    @Test
    public void listSearchRefreshDetailsDeleteAndDissolve() {
        // Passing 3 selects the AMap screens, as rowsOpenTrackAndPositionOnTheirHomesMap checks.
        ui.host(VisitorsManageFrag.newInstance(3));
        waitForRows("TSN0001", "TSN0002", "TSN0003");
        // In the seed, the first two devices are online and the third is offline.
        assertTrue(online(0) && online(1));
        assertFalse(online(2));

        // The search is lower case yet matches TSN0002.
        ui.type(R.id.et_search, "tsn0002");
        waitForRows("TSN0002");
        ui.click(R.id.tv_cancel);
        waitForRows("TSN0001", "TSN0002", "TSN0003");

        // Only the store changes here; the icon turns online only after the pull makes the list
        // read it again.
        Store.terminal(103).online = true;
        pull();
        ui.waitFor(() -> online(2));

        ui.click(row(0, R.id.tv_tsn));
        // The details screen has loaded once the first visitor's name fills its field.
        ui.waitFor(() -> "赵一".equals(ui.<TextView>view(R.id.et_user_name).getText().toString()));
        ui.back();

        ui.type(R.id.et_search, "0003");
        waitForRows("TSN0003");
        delete(0); // the search is cleared and the list read again
        waitForRows("TSN0001", "TSN0002");
        assertEquals(app.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());

        // The right title button dissolves the team after the dialog is confirmed, which leaves an
        // empty list.
        ui.click(R.id.tv_right).click(R.id.dialog_right);
        waitForRows();
        assertEquals(app.getString(R.string.dissolve_success), ShadowToast.getTextOfLatestToast());
        pull();
        // A pull on the emptied list must not bring rows back, and the title button stays
        // disabled.
        ui.settle(300);
        assertEquals(Arrays.asList(), rows());
        assertTrue(ui.view(R.id.empty_view).isShown());
        assertFalse(ui.view(R.id.tv_right).isEnabled());
    }

    /** With the service down, dissolving, deleting and a visitor's details end their loading dialogs. */
    @Test
    public void failedRequestsCloseTheLoadingDialog() {
        ui.host(VisitorsManageFrag.newInstance(3));
        waitForRows("TSN0001", "TSN0002", "TSN0003");
        // The server stops only after the list has loaded, so every later request fails.
        LocalServer.stop();
        ui.click(R.id.tv_right).click(R.id.dialog_right);
        ui.waitFor(() -> !ui.loading());
        assertEquals(app.getString(R.string.dissolve_failed), ShadowToast.getTextOfLatestToast());
        delete(0);
        ui.waitFor(() -> !ui.loading());
        assertEquals(app.getString(R.string.del_failed), ShadowToast.getTextOfLatestToast());
        ui.type(R.id.et_search, "0003");
        waitForRows("TSN0003");
        // The reset makes the next check see a toast from this delete and not the one before it.
        ShadowToast.reset();
        delete(0);
        ui.waitFor(() -> !ui.loading());
        assertEquals(app.getString(R.string.del_failed), ShadowToast.getTextOfLatestToast());
        ui.click(row(0, R.id.tv_tsn));
        // The details screen still opens when its request fails, and its loading dialog still has
        // to close.
        assertTrue(ui.top() instanceof UpdateVisitorAty);
        ui.waitFor(() -> !ui.loading());
    }

    /** The row's track and position open the screens of the home's map: 3 AMap, else Google. */
    @Test
    public void rowsOpenTrackAndPositionOnTheirHomesMap() {
        // Row 0 holds the AMap screens for home type 3, and row 1 the Google screens for type 4,
        // in the order track, position.
        Class<?>[][] screens = {{PathReplayActivity.class, VisitorLocateActivity.class}, {PathReplayAty.class, VisitorLocateAty.class}};
        for (int side = 0; side < 2; side++) {
            ui.host(VisitorsManageFrag.newInstance(side == 0 ? 3 : 4), side != 0);
            waitForRows("TSN0001", "TSN0002", "TSN0003");
            ui.click(row(1, R.id.tv_track));
            Activity track = ui.top();
            assertEquals(screens[side][0], track.getClass());
            // Row 1 is visitor 2 on terminal 102, and the track screen gets both ids as extras.
            assertEquals(2, track.getIntent().getIntExtra("id", 0));
            assertEquals(102, track.getIntent().getIntExtra("tId", 0));
            ui.back().click(row(1, R.id.iv_locate));
            assertEquals(screens[side][1], ui.top().getClass());
            assertEquals("TSN0002", ui.top().getIntent().getStringExtra("codeMachine"));
            ui.back();
        }
    }

    /** A scanned device joins the list; deleted, its device is free to be scanned again. */
    @Test
    public void aScannedDeviceJoinsTheList() {
        ui.host(VisitorsManageFrag.newInstance(3));
        waitForRows("TSN0001", "TSN0002", "TSN0003");
        // The add icon opens the scanner, and the scanned code joins the end of the list.
        ui.click(R.id.iv_add).scan("TSN0005");
        waitForRows("TSN0001", "TSN0002", "TSN0003", "TSN0005");

        // Index 3 is TSN0005, which was just added.
        delete(3);
        waitForRows("TSN0001", "TSN0002", "TSN0003");
        pull();
        // After a refresh the deleted device stays gone, and it can then be scanned in again.
        ui.settle(300);
        assertEquals(Arrays.asList("TSN0001", "TSN0002", "TSN0003"), rows());
        ui.click(R.id.iv_add).scan("TSN0005");
        waitForRows("TSN0001", "TSN0002", "TSN0003", "TSN0005");
    }

    @Test
    public void unknownOrBoundCodeIsRefused() {
        // The scanner is started on its own, with no list behind it.
        CaptureActivity scanner = (CaptureActivity) ui.start(new Intent(app, CaptureActivity.class));
        ui.scan("TSN0001"); // worn by a visitor of the team
        // The refusal toast names the code that was scanned.
        ui.waitFor(() -> app.getString(R.string.add_visitor_failed, "TSN0001").equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // scans again
        ui.scan("TSN9999");
        ui.waitFor(() -> app.getString(R.string.add_visitor_failed, "TSN9999").equals(ShadowToast.getTextOfLatestToast()));
        // Refused codes leave the scanner open.
        assertFalse(scanner.isFinishing());
    }
}
