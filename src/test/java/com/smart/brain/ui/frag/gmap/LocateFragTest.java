/*
 * Tests the guide's Locate tab, LocateFrag, on Google Maps against the seeded server. open logs in
 * and hosts the tab, keeping its map. at finds a terminal's marker by exact position. The tests
 * cover the Online, Offline and All tabs, the refresh countdown and its period, locating now, the
 * member card's actions, and the loading dialog when the service and location permission are
 * missing.
 */
package com.smart.brain.ui.frag.gmap;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.blankj.utilcode.util.SPUtils;
import com.smart.brain.Guide;
import com.smart.brain.R;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;
import com.smart.brain.server.Store;
import com.smart.brain.ui.aty.tour.SetRouteAty;
import com.smart.brain.ui.frag.tour.LocateFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide's Locate tab on Google Maps. */
@RunWith(RobolectricTestRunner.class)
public class LocateFragTest {

    /**
     * Both fields are set by open, which every test but the last calls first.
     */
    private UiDriver ui;
    private MapView map;

    @After
    public void leave() {
        Guide.leave();
    }

    private void open() throws Exception {
        ui = Guide.login();
        // Guide.locate hosts the tab and returns the map view found under google_map.
        map = Guide.locate(ui, LocateFrag.newInstance(), R.id.google_map);
    }

    // the marker at a terminal's position as the server gives it (the Google map plots it as it is)
    private Marker at(int terminal) {
        for (Marker m : MapProbe.markers(map)) {
            // Exact equality works because the Google map plots the server's coordinates
            // unchanged; with no match the method returns null.
            if (m.getPosition().latitude == Store.terminal(terminal).lat && m.getPosition().longitude == Store.terminal(terminal).lng) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void teamMapShowsOnlineOfflineAndAllDevices() throws Exception {
        open();
        assertEquals("Online[ 2 ]", Guide.tab(ui, 0));
        assertEquals("Offline[ 1 ]", Guide.tab(ui, 1));
        assertEquals("All[ 3 ]", Guide.tab(ui, 2));
        // The first tab shows only the online devices' markers, 101 and 102.
        assertEquals(2, MapProbe.markers(map).size());
        assertTrue(at(101) != null && at(102) != null);
        Guide.selectTab(ui, 1);
        assertEquals(1, MapProbe.markers(map).size());
        assertTrue(at(103) != null);
        Guide.selectTab(ui, 2);
        assertEquals(3, MapProbe.markers(map).size());
    }

    @Test
    public void countdownRefreshesAndThePeriodIsPicked() throws Exception {
        open();
        // countdownReloads returns the countdown's text view.
        TextView timer = Guide.countdownReloads(ui);

        ui.click(R.id.tv_countTime);
        Guide.pick(ui, 0);
        // Option 0 stores a 30000 ms period under locTime in the tour preferences.
        assertEquals(30000, SPUtils.getInstance("tour").getLong("locTime"));
        // the countdown starts again from the new period
        assertTrue(Integer.parseInt(timer.getText().toString()) > 25);
    }

    @Test
    public void locateNowMakesOnlineDevicesReportAndCentresOnThePhone() throws Exception {
        open();
        // Tapping the member moves the camera there first, so the later check shows that the
        // camera moved on to the phone.
        MapProbe.tap(map, at(101)); // the camera goes to the member
        int points = Store.data.points.size();
        MapProbe.tapMyLocation(map);
        // Two new points, one from each online device, 101 and 102.
        ui.waitFor(() -> Store.data.points.size() == points + 2);
        // The camera ends within 0.01 degrees of the phone's position.
        assertEquals(30.2440, MapProbe.target(map).latitude, 0.01);
        assertEquals(120.1480, MapProbe.target(map).longitude, 0.01);
    }

    @Test
    public void memberCardShowsDetailsCallAndTrip() throws Exception {
        open();
        MapProbe.tap(map, at(102));
        ui.pump();
        // Tapping the marker opens the custom card over the map.
        assertEquals(View.VISIBLE, ui.view(R.id.custom_window).getVisibility());
        assertEquals("钱二", ui.<TextView>view(R.id.tv_name).getText().toString());
        assertEquals("Charging", ui.<TextView>view(R.id.tv_battery).getText().toString());
        assertEquals("LBS", ui.<TextView>view(R.id.tv_locatetype).getText().toString());
        assertEquals("浙江省杭州市西湖区南山路", ui.<TextView>view(R.id.tv_address).getText().toString());

        ui.view(R.id.tv_phone).performClick();
        // The confirm dialog's right button places the call to the member's phone.
        ui.view(R.id.dialog_right).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:13911110002", call.getDataString());

        ui.view(R.id.tv_trip).performClick();
        Intent trip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetRouteAty.class.getName(), trip.getComponent().getClassName());
        // The route screen receives the member id as a string extra.
        assertEquals("2", trip.getStringExtra("memberID"));
    }

    @Test
    public void withoutServiceOrLocationPermissionBothLocateTabsCloseTheirDialog() throws Exception {
        // Logs in, then finishes every screen and stops the service before anything is hosted, so
        // both tabs start with no server and no fine location permission.
        ui = Guide.login();
        ui.finishAll();
        LocalServer.stop();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The AMap tab, LocateFragment, is checked first, then the Google one.
        ui.host(LocateFragment.newInstance());
        ui.waitFor(() -> !ui.loading());
        ui.host(LocateFrag.newInstance());
        ui.waitFor(() -> !ui.loading());
    }
}
