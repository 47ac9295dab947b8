/*
 * Drives the track-replay screen for member 1 on terminal 101 against the seeded store, and checks
 * the AMap view through MapProbe. The today helper counts that member's fixes of one type from the
 * start of today. Those counts set how many track markers, polyline points and LBS markers the
 * screen must draw. The first test covers the track, its 3 s replay, the LBS points and a day with
 * no data. The second taps LBS while the track is still loading and checks that no loading dialog
 * is left over. Guide.leave runs after each test.
 */
package com.smart.brain.ui.aty.tour;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;
import com.smart.brain.Guide;
import com.smart.brain.R;
import com.smart.brain.UiDriver;
import com.smart.brain.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** On AMap: a visitor's track today, its replay, its LBS points, another day. */
@RunWith(RobolectricTestRunner.class)
public class PathReplayActivityTest {

    @After
    public void leave() {
        Guide.leave();
    }

    /** the member's fixes of this type today, as the seed holds them */
    static int today(int member, int type) {
        // Counts only points of this member and type with a time at or after Guide.today(); the
        // tests pass type 1 for the track and type 2 for the LBS points.
        int n = 0;
        for (Store.Point p : Store.data.points) {
            n += p.member == member && p.type == type && p.time >= Guide.today() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void showsTodaysTrackReplaysItAddsLbsPointsAndPicksADay() throws Exception {
        UiDriver ui = Guide.login();
        int track = today(1, 1), lbs = today(1, 2);
        ui.start(new Intent(RuntimeEnvironment.getApplication(), PathReplayActivity.class)
                .putExtra("id", 1).putExtra("tId", 101).putExtra("codeMachine", "TSN0001"));
        MapView map = ui.view(R.id.map);
        // A single shape, the track's polyline, means the track has arrived; the markers are read
        // only after that.
        ui.waitFor(() -> MapProbe.shapes(map).size() == 1);
        List<Marker> markers = MapProbe.markers(map);
        // One marker per track point, so the last marker, at index track - 1, is the one the
        // replay moves.
        assertEquals(track, markers.size());
        assertEquals(track, ((PolylineOptions) MapProbe.shapes(map).get(0)).getPoints().size());
        TextView replay = ui.view(R.id.tv_right);
        assertTrue(replay.isEnabled());

        ui.click(replay); // the moving marker goes from start to end in 3 s
        // Replay stays disabled while the marker is moving, so a second tap cannot start an
        // overlapping run.
        assertFalse(replay.isEnabled());
        Marker moving = markers.get(markers.size() - 1);
        // The end is read before the replay starts, while the moving marker still stands at the
        // track's last point.
        LatLng end = markers.get(track - 1).getPosition();
        // At 1500 ms, halfway through the 3 s run, the marker must be away from the end.
        Guide.pass(ui, 1500);
        assertTrue(moving.getPosition().latitude != end.latitude);
        // 1500 + 1600 = 3100 ms, past the 3 s run, so the marker has landed exactly on the end and
        // replay is enabled again.
        Guide.pass(ui, 1600);
        assertEquals(end.latitude, moving.getPosition().latitude, 1e-9);
        assertTrue(replay.isEnabled());

        ui.click(R.id.tv_lbs);
        ui.waitFor(() -> MapProbe.markers(map).size() == track + 1 + lbs);
        // LBS disables once its points are drawn, so they cannot be added twice.
        assertFalse(ui.view(R.id.tv_lbs).isEnabled());

        ui.click(R.id.btn_date); // 1 January 2018: nothing
        // The month is zero-based, so 0 means January.
        Guide.pickDate(ui, 2018, 0, 1);
        // The snackbar is searched for in the top window's decor view; its appearance shows the
        // empty day has been answered.
        ui.waitFor(() -> Guide.find(ui.top().getWindow().getDecorView(), Snackbar.SnackbarLayout.class) != null);
        // An empty day clears every marker, resets LBS to enabled and leaves replay disabled
        // because there is no track.
        assertEquals(0, MapProbe.markers(map).size());
        assertTrue(ui.view(R.id.tv_lbs).isEnabled());
        assertFalse(replay.isEnabled());
        TextView message = Guide.find(ui.top().getWindow().getDecorView(), Snackbar.SnackbarLayout.class).findViewById(R.id.snackbar_text);
        assertTrue(message.getText().toString().endsWith("TSN0001: no track on this day"));
    }

    @Test
    public void lbsTappedWhileTheTrackLoadsLeavesNoLoadingDialog() throws Exception {
        UiDriver ui = Guide.login();
        ui.start(new Intent(RuntimeEnvironment.getApplication(), PathReplayActivity.class)
                .putExtra("id", 1).putExtra("tId", 101).putExtra("codeMachine", "TSN0001"));
        // LBS is tapped at once, before the track request has answered, so both requests are open
        // together.
        ui.click(R.id.tv_lbs);
        // the track's and the LBS points' markers: both answers are in
        ui.waitFor(() -> MapProbe.markers(ui.view(R.id.map)).size() == today(1, 1) + today(1, 2));
        // Both requests have finished by now, and no loading dialog may remain from either one.
        assertFalse(ui.loading());
    }
}
