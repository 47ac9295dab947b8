/*
 * On the Google Maps screen, shows one visitor's marker and card and requests a new position fix
 * from the device. The marker must sit at the stored latitude of terminal 101. A tap on
 * my-location must append one point for member 1 to the store. A second test stops the server and
 * denies location, then opens the AMap and Google position screens. Each screen must end its
 * loading state.
 */
package com.smart.brain.ui.aty.gmap;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.smart.brain.Guide;
import com.smart.brain.R;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;
import com.smart.brain.server.Store;
import com.smart.brain.ui.aty.tour.VisitorLocateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** On Google Maps: one visitor's position, as a visitor row opens it. */
@RunWith(RobolectricTestRunner.class)
public class VisitorLocateAtyTest {

    @After
    public void leave() {
        Guide.leave();
    }

    @Test
    public void showsTheVisitorWithItsCardAndLocatesItNow() throws Exception {
        UiDriver ui = Guide.login();
        ui.start(new Intent(RuntimeEnvironment.getApplication(), VisitorLocateAty.class)
                .putExtra("id", 1).putExtra("codeMachine", "TSN0001"));
        MapView map = ui.view(R.id.google_map);
        ui.waitFor(() -> MapProbe.markers(map).size() == 1);
        // A delta of 0 requires the marker at exactly the stored latitude, with no conversion
        // applied.
        assertEquals(Store.terminal(101).lat, MapProbe.markers(map).get(0).getPosition().latitude, 0);
        assertEquals("赵一", ui.<TextView>view(R.id.tv_name).getText().toString());
        assertEquals("80%", ui.<TextView>view(R.id.tv_battery).getText().toString());
        assertEquals("Position", ui.<TextView>view(R.id.tv_content).getText().toString());

        // Size taken before the tap; the new point is appended, so it lands at index points.
        int points = Store.data.points.size();
        MapProbe.tapMyLocation(map);
        ui.waitFor(() -> Store.data.points.size() == points + 1);
        // The new point belongs to the visitor shown, member 1.
        assertEquals(1, Store.data.points.get(points).member);
    }

    @Test
    public void withoutServiceOrLocationPermissionBothPositionMapsCloseTheirDialog() throws Exception {
        UiDriver ui = Guide.login();
        ui.finishAll();
        LocalServer.stop();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        for (Class<?> screen : new Class<?>[] {VisitorLocateActivity.class, VisitorLocateAty.class}) {
            // Both screens get the same extras; only the map implementation differs.
            ui.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", 1).putExtra("codeMachine", "TSN0001"));
            // With the server stopped and location denied, passes only if loading ends on each
            // screen.
            ui.waitFor(() -> !ui.loading());
        }
    }
}
