/*
 * On AMap, lists the team's two fences with their names and alarm types, then opens the first one.
 * The fence screen must draw a four-point polygon with three team markers. It must centre the
 * camera on the fence's first point, converted from Baidu coordinates, at a fixed zoom, and show
 * the fence caption.
 */
package com.smart.brain.ui.aty.tour;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;
import com.smart.brain.Guide;
import com.smart.brain.R;
import com.smart.brain.UiDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** On AMap: the fence list, as the Locate tab opens it, and a fence on the map. */
@RunWith(RobolectricTestRunner.class)
public class FenceListAtyTest {

    @After
    public void leave() {
        Guide.leave();
    }

    @Test
    public void listsTheTeamsFencesAndShowsOneWithTheTeam() throws Exception {
        UiDriver ui = Guide.login();
        // The type extra 3 is the same one MessageAtyTest passes to its screen.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), FenceListAty.class).putExtra("type", 3));
        RecyclerView list = ui.top().findViewById(R.id.rv_fence);
        // Rows are bound after the server replies, so the test waits for both before reading them.
        ui.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Fence: 西湖景区", ((TextView) list.getChildAt(0).findViewById(R.id.fence_name)).getText().toString());
        assertEquals("Alarm on entering and leaving", ((TextView) list.getChildAt(0).findViewById(R.id.fence_type)).getText().toString());
        // The two fences differ in alarm type: the first alarms on entering and leaving, the
        // second only on entering.
        assertEquals("Alarm on entering", ((TextView) list.getChildAt(1).findViewById(R.id.fence_type)).getText().toString());

        ui.click(list.getChildAt(0));
        // The first row opens the AMap fence screen, FenceActivity.
        assertTrue(ui.top() instanceof FenceActivity);
        MapView map = ui.view(R.id.map);
        // One polygon and three markers are awaited together because both come from server
        // replies.
        ui.waitFor(() -> MapProbe.shapes(map).size() == 1 && MapProbe.markers(map).size() == 3);
        PolygonOptions fence = (PolygonOptions) MapProbe.shapes(map).get(0);
        LatLng first = new CoordinateConverter(null).from(CoordinateConverter.CoordType.BAIDU)
                .coord(new LatLng(30.252244, 120.15372)).convert();
        assertEquals(4, fence.getPoints().size());
        assertEquals(first.latitude, fence.getPoints().get(0).latitude, 1e-9);
        assertEquals(first.latitude, MapProbe.target(map).latitude, 1e-9);
        // The zoom must equal 17.45 to within a millionth.
        assertEquals(17.45f, MapProbe.zoom(map), 1e-6);
        assertEquals("Fence", ui.<TextView>view(R.id.tv_content).getText().toString());
    }
}
