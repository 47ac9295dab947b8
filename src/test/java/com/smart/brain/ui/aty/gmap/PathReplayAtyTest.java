/*
 * On the Google Maps screen, shows visitor 2's track for today, adds its base-station (LBS) points
 * on request, and clears the map for a day with no data. The expected counts come from the shared
 * store: today(1) counts track points before the screen opens, and a single LBS point is added by
 * hand. A second test stops the server and runs both map versions' track and LBS requests. It
 * checks that each loading state ends and that the LBS button is enabled again.
 */
package com.smart.brain.ui.aty.gmap;

import android.content.Intent;

import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.PolylineOptions;
import com.smart.brain.Guide;
import com.smart.brain.R;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;
import com.smart.brain.server.Store;
import com.smart.brain.ui.aty.tour.PathReplayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** On Google Maps: a visitor's track today, its LBS points, another day. */
@RunWith(RobolectricTestRunner.class)
public class PathReplayAtyTest {

    @After
    public void leave() {
        Guide.leave();
    }

    /**
     * Counts member 2's stored points of the given type whose time is at or after Guide.today().
     * Type 1 is used as the track and type 2 as LBS.
     */
    private static int today(int type) {
        int n = 0;
        for (Store.Point p : Store.data.points) {
            n += p.member == 2 && p.type == type && p.time >= Guide.today() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void showsTodaysTrackAddsLbsPointsAndPicksADay() throws Exception {
        UiDriver ui = Guide.login();
        Store.Point lbs = new Store.Point(); // member 2 reported once by base station
        lbs.member = 2;
        lbs.terminal = 102;
        // Type 2 keeps this point out of today(1), so it shows only after the LBS tap.
        lbs.type = 2;
        lbs.lat = 30.2436;
        lbs.lng = 120.1476;
        lbs.time = System.currentTimeMillis();
        Store.data.points.add(lbs);
        // Counted before the screen opens, so the expected marker count is fixed when the map
        // loads.
        int track = today(1);
        ui.start(new Intent(RuntimeEnvironment.getApplication(), PathReplayAty.class)
                .putExtra("id", 2).putExtra("tId", 102).putExtra("codeMachine", "TSN0002"));
        MapView map = ui.view(R.id.google_map);
        ui.waitFor(() -> MapProbe.shapes(map).size() == 1);
        assertEquals(track, MapProbe.markers(map).size());
        // One marker per track point, and the single polyline through the same points.
        assertEquals(track, ((PolylineOptions) MapProbe.shapes(map).get(0)).getPoints().size());

        ui.click(R.id.tv_lbs);
        // The LBS marker is appended after the track markers, so it sits at index track.
        ui.waitFor(() -> MapProbe.markers(map).size() == track + 1);
        assertEquals(30.2436, MapProbe.markers(map).get(track).getPosition().latitude, 0);
        // After one LBS load the button is disabled, so a second tap cannot add the point twice.
        assertFalse(ui.view(R.id.tv_lbs).isEnabled());

        ui.click(R.id.btn_date);
        Guide.pickDate(ui, 2018, 0, 1);
        // The picked day has no points for this visitor, so every marker is removed and the LBS
        // button is enabled again.
        assertEquals(0, MapProbe.markers(map).size());
        assertTrue(ui.view(R.id.tv_lbs).isEnabled());
    }

    @Test
    public void withoutServiceTrackAndLbsOfBothMapsCloseTheirDialogAndLbsCanBeTappedAgain() throws Exception {
        UiDriver ui = Guide.login();
        ui.finishAll();
        LocalServer.stop();
        // The AMap screen and the Google Maps screen get the same extras and the same checks.
        for (Class<?> screen : new Class<?>[] {PathReplayActivity.class, PathReplayAty.class}) {
            ui.start(new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("id", 2).putExtra("tId", 102).putExtra("codeMachine", "TSN0002"));
            ui.waitFor(() -> !ui.loading());
            ui.click(R.id.tv_lbs);
            ui.waitFor(() -> !ui.loading());
            // After a failed LBS request the button is enabled again, so the user can retry.
            assertTrue(ui.view(R.id.tv_lbs).isEnabled());
        }
    }
}
