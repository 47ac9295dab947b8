/*
 * Robolectric tests of the trip list: each test starts the local server, which holds two seeded
 * trips, sets the first-open flag to false, logs in as guide1 and then hosts RouteListFrag. Rows
 * are read through the view holders of the RecyclerView on the top activity, so waitForRows must
 * succeed before row() is called. Publishing, deleting and clearing are checked in the list, in
 * toasts and by hosting the fragment again to read back what the server kept.
 */
package com.smart.brain.ui.frag.tour;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.smart.brain.R;
import com.smart.brain.SharedPrefConfig;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;
import com.smart.brain.ui.aty.tour.SetRouteAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Today's trips, publishing a team trip and a member's trip, deleting one, clearing them. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    private final UiDriver ui = new UiDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // Written before login so the flag is already false when the app starts the session.
        SharedPrefConfig.putBoolean(app, SharedPrefConfig.FIRST_OPEN, false);
        ui.login(true, "guide1", "123456");
    }

    private RecyclerView list() {
        // Looked up on whichever activity is on top, and null when that activity has no trip list.
        return ui.top().findViewById(R.id.rv_route_list);
    }

    /** a text of a shown row */
    private String row(int position, int id) {
        // Only rows that have been laid out have a view holder, and for any other row this throws
        // a NullPointerException.
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the item count and for row 0 to be bound, so row(0, ...) can be read as soon as
     * this returns.
     */
    private void waitForRows(int n) {
        ui.waitFor(() -> list() != null && list().getAdapter().getItemCount() == n
                && list().findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void guidePublishesListsAndDeletesTrips() {
        ui.host(RouteListFrag.newInstance());
        waitForRows(2); // seeded, newest first
        // A member's trip shows the member's name, while a team trip shows the itinerary label.
        assertEquals("赵一", row(0, R.id.tv_route_sub));
        assertEquals(app.getString(R.string.itinerary), row(1, R.id.tv_route_sub));

        // a team trip, from the list
        ui.click(R.id.iv_release).type(R.id.et_content, "16:00 游船码头集合");
        ui.click(R.id.btn_save);
        waitForRows(3);
        assertEquals(app.getString(R.string.release_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.itinerary), row(0, R.id.tv_route_sub));
        assertEquals("16:00 游船码头集合", row(0, R.id.tv_route_content));

        // a member's trip, as the member card opens it; blank content can't be sent
        ui.start(new Intent(app, SetRouteAty.class).putExtra("tsn", "钱二").putExtra("memberID", "2").putExtra("type", 1));
        // Whitespace-only content keeps Save disabled.
        ui.type(R.id.et_content, "   ");
        assertFalse(ui.view(R.id.btn_save).isEnabled());
        ui.type(R.id.et_content, "请到白堤入口").click(R.id.btn_save);
        waitForRows(4);
        assertEquals("钱二", row(0, R.id.tv_route_sub));

        // Deletes row 0, the newest trip, which is the member's trip just published.
        ui.click(list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete)).click(R.id.dialog_right);
        waitForRows(3);
        // Hosting the fragment again reloads the list from the server, showing the delete was
        // kept.
        ui.host(RouteListFrag.newInstance()); // read back
        waitForRows(3);
        assertEquals("16:00 游船码头集合", row(0, R.id.tv_route_content));

        ui.click(R.id.tv_right).click(R.id.dialog_right);
        ui.waitFor(() -> list().getAdapter().getItemCount() == 0);
        assertEquals(app.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        ui.host(RouteListFrag.newInstance());
        ui.settle(500);
        assertEquals(0, list().getAdapter().getItemCount());
        // With no rows left, the clear button is disabled.
        assertFalse(ui.view(R.id.tv_right).isEnabled());
    }

    /** With the service down, clearing, deleting and publishing end their loading dialogs and say so. */
    @Test
    public void failedRequestsCloseTheLoadingDialog() {
        ui.host(RouteListFrag.newInstance());
        waitForRows(2);
        // The server stops only after the rows have loaded, so there are rows to delete and clear.
        LocalServer.stop();
        ui.click(R.id.tv_right).click(R.id.dialog_right);
        ui.waitFor(() -> !ui.loading());
        assertEquals(app.getString(R.string.clear_failed), ShadowToast.getTextOfLatestToast());
        ui.click(list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete)).click(R.id.dialog_right);
        ui.waitFor(() -> !ui.loading());
        assertEquals(app.getString(R.string.del_failed), ShadowToast.getTextOfLatestToast());
        ui.click(R.id.iv_release).type(R.id.et_content, "16:00 游船码头集合").click(R.id.btn_save);
        ui.waitFor(() -> !ui.loading());
        assertEquals(app.getString(R.string.release_failed), ShadowToast.getTextOfLatestToast());
        ui.start(new Intent(app, SetRouteAty.class).putExtra("tsn", "钱二").putExtra("memberID", "2").putExtra("type", 1));
        ui.type(R.id.et_content, "请到白堤入口").click(R.id.btn_save);
        ui.waitFor(() -> !ui.loading());
        // A failed member trip shows no_data_failed, not the release_failed toast of a team trip.
        assertEquals(app.getString(R.string.no_data_failed), ShadowToast.getTextOfLatestToast());
    }
}
