/*
 * Opens the position screen for member 2 with device TSN0002, the way a visitor row does, and
 * waits for its one AMap marker. It checks that the marker's info window is open and what the card
 * shows. It then taps the locate button and checks that the local server recorded a new
 * base-station fix for that member.
 */
package com.smart.brain.ui.aty.tour;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.smart.brain.Guide;
import com.smart.brain.R;
import com.smart.brain.UiDriver;
import com.smart.brain.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** On AMap: one visitor's position, as a visitor row opens it. */
@RunWith(RobolectricTestRunner.class)
public class VisitorLocateActivityTest {

    @After
    public void leave() {
        Guide.leave();
    }

    @Test
    public void showsTheVisitorWithItsCardAndLocatesItNow() throws Exception {
        UiDriver ui = Guide.login();
        ui.start(new Intent(RuntimeEnvironment.getApplication(), VisitorLocateActivity.class)
                .putExtra("id", 2).putExtra("codeMachine", "TSN0002"));
        MapView map = ui.view(R.id.map);
        // The single marker means the position has loaded, so the card's texts can be read.
        ui.waitFor(() -> MapProbe.markers(map).size() == 1);
        Marker marker = MapProbe.markers(map).get(0);
        assertTrue(marker.isInfoWindowShown());
        assertEquals("钱二", ui.<TextView>view(R.id.tv_name).getText().toString());
        assertEquals("Charging", ui.<TextView>view(R.id.tv_battery).getText().toString());
        assertEquals("LBS", ui.<TextView>view(R.id.tv_locatetype).getText().toString());
        assertEquals("Position", ui.<TextView>view(R.id.tv_content).getText().toString());

        // The store's point count is read before the tap, so the fix the tap adds lands at exactly
        // this index.
        int points = Store.data.points.size();
        ui.click(R.id.iv_loc);
        // The wait ends when the server has appended one point, the fix asked for by the tap.
        ui.waitFor(() -> Store.data.points.size() == points + 1);
        Store.Point fix = Store.data.points.get(points);
        assertEquals(2, fix.member);
        assertEquals(2, fix.type); // it locates by base station
    }
}
