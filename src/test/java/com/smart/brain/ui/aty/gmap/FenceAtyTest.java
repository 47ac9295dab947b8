/*
 * On the Google Maps screens, opens a fence from the fence list and checks that the map draws the
 * fence and the team and is centred on the fence. A second test stops the server and denies
 * location, then opens the AMap and Google fence screens in turn. Each screen must end its loading
 * state, or waitFor gives up.
 */
package com.smart.brain.ui.aty.gmap;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.PolygonOptions;
import com.smart.brain.Guide;
import com.smart.brain.R;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;
import com.smart.brain.ui.aty.tour.FenceActivity;
import com.smart.brain.ui.aty.tour.FenceListAty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On Google Maps: a fence from the list as the Google Locate tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class FenceAtyTest {

    @After
    public void leave() {
        Guide.leave();
    }

    @Test
    public void showsTheFenceAndTheTeam() throws Exception {
        UiDriver ui = Guide.login();
        ui.start(new Intent(RuntimeEnvironment.getApplication(), FenceListAty.class));
        RecyclerView list = ui.top().findViewById(R.id.rv_fence);
        // Waits until the list has bound both of the team's fences, because rows arrive after a
        // server reply.
        ui.waitFor(() -> list.getChildCount() == 2);
        // The second row must open the Google Maps fence screen, FenceAty.
        ui.click(list.getChildAt(1));
        assertTrue(ui.top() instanceof FenceAty);

        MapView map = ui.view(R.id.google_map);
        // One polygon for the fence and three markers, awaited together because both are drawn
        // after server replies.
        ui.waitFor(() -> MapProbe.shapes(map).size() == 1 && MapProbe.markers(map).size() == 3);
        PolygonOptions fence = (PolygonOptions) MapProbe.shapes(map).get(0);
        assertEquals(4, fence.getPoints().size());
        // The expected value is the fence's stored Baidu coordinate run through AMap's converter,
        // so the check follows whatever offset the converter gives instead of fixing a number.
        double lat = new CoordinateConverter(null).from(CoordinateConverter.CoordType.BAIDU)
                .coord(new com.amap.api.maps.model.LatLng(30.2623, 120.181251)).convert().latitude;
        assertEquals(lat, fence.getPoints().get(0).latitude, 1e-9);
        // The camera targets the fence's first point, matched to the same converted latitude.
        assertEquals(lat, MapProbe.target(map).latitude, 1e-9);
    }

    @Test
    public void withoutServiceOrLocationPermissionBothFenceMapsCloseTheirDialog() throws Exception {
        UiDriver ui = Guide.login();
        ui.finishAll();
        LocalServer.stop();
        // With the server stopped and location denied, every request made by the screens fails.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        for (Class<?> screen : new Class<?>[] {FenceActivity.class, FenceAty.class}) {
            // eId 1 is passed to both screens the same way.
            ui.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("eId", 1));
            // Passes only if the screen's loading state ends after the failures.
            ui.waitFor(() -> !ui.loading());
        }
    }
}
