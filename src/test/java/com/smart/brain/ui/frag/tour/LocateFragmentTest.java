/*
 * Robolectric tests drive the Locate tab: open() logs in through Guide, hosts a new LocateFragment
 * and keeps the UiDriver and the map view in the shared fields, and leave() ends the session after
 * each test. Markers are read back through MapProbe and told apart by the member name in the
 * LocationEntity each one carries, so names() and marker() depend on that object being attached.
 * Device positions and fix times come from Store, and expected map points are the stored GPS
 * coordinates converted with AMap's CoordinateConverter.
 */
package com.smart.brain.ui.frag.tour;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.blankj.utilcode.util.SPUtils;
import com.smart.brain.Guide;
import com.smart.brain.R;
import com.smart.brain.UiDriver;
import com.smart.brain.bean.LocationEntity;
import com.smart.brain.server.Store;
import com.smart.brain.ui.aty.tour.SetRouteAty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide's Locate tab, on AMap. */
@RunWith(RobolectricTestRunner.class)
public class LocateFragmentTest {

    /**
     * Both fields are null until open() runs, so every test calls open() before touching them.
     */
    private UiDriver ui;
    private MapView map;

    @After
    public void leave() {
        // Runs after every test, failing ones included, so the next test does not start inside the
        // previous session.
        Guide.leave();
    }

    private void open() throws Exception {
        ui = Guide.login();
        // The returned view is the fragment's MapView with id R.id.map, which MapProbe reads for
        // markers, camera target and zoom.
        map = Guide.locate(ui, LocateFragment.newInstance(), R.id.map);
    }

    /**
     * Keeps MapProbe's marker order, which the tests compare; the Online tab, for example, must
     * give exactly 赵一 then 钱二.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Marker m : MapProbe.markers(map)) {
            // A marker without an attached LocationEntity fails here, with a NullPointerException
            // for no object or a ClassCastException for another type.
            names.add(((LocationEntity) m.getObject()).getMemberName());
        }
        return names;
    }

    private Marker marker(String name) {
        // indexOf gives -1 for a name not on the map, so get(-1) throws IndexOutOfBoundsException;
        // with duplicate names the first marker wins.
        return MapProbe.markers(map).get(names().indexOf(name));
    }

    private static LatLng gps(double lat, double lng) {
        // Converts a raw GPS point into the map's coordinates, the same conversion the markers are
        // expected to have gone through.
        return new CoordinateConverter(null).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
    }

    @Test
    public void teamMapShowsOnlineOfflineAndAllDevices() throws Exception {
        open();
        // The tab labels carry counts: 2 online plus 1 offline gives All[ 3 ].
        assertEquals("Online[ 2 ]", Guide.tab(ui, 0));
        assertEquals("Offline[ 1 ]", Guide.tab(ui, 1));
        assertEquals("All[ 3 ]", Guide.tab(ui, 2));
        assertEquals(List.of("赵一", "钱二"), names());
        Store.Terminal t = Store.terminal(101);
        // Only the longitude is compared, to within 1e-9 degrees, against the converted position
        // of terminal 101.
        assertEquals(gps(t.lat, t.lng).longitude, marker("赵一").getPosition().longitude, 1e-9);

        Guide.selectTab(ui, 1);
        assertEquals(List.of("孙三"), names());
        Guide.selectTab(ui, 2);
        assertEquals(List.of("赵一", "钱二", "孙三"), names());
    }

    @Test
    public void countdownRefreshesAndThePeriodIsPicked() throws Exception {
        open();
        TextView timer = Guide.countdownReloads(ui);
        // The timer shows whole seconds, so a value above 55 means a fresh 60 s period began after
        // the reload, not the old one running on.
        assertTrue(Integer.parseInt(timer.getText().toString()) > 55); // a new period of 60 s

        ui.click(R.id.tv_countTime);
        // Index 1 in the period picker is stored as 40000 ms under "locTime" in the "tour"
        // preferences.
        Guide.pick(ui, 1);
        assertEquals(40000, SPUtils.getInstance("tour").getLong("locTime"));
        assertTrue(Integer.parseInt(timer.getText().toString()) > 35); // the countdown starts again from 40 s
    }

    @Test
    public void locateNowMakesOnlineDevicesReportAndCentresOnThePhone() throws Exception {
        open();
        Guide.selectTab(ui, 1);
        // The camera first moves to the member, so ending up at the phone's point shows that the
        // locate button recentred it.
        MapProbe.tap(map, marker("孙三")); // the camera goes to the member
        long before = System.currentTimeMillis();
        // Points are counted before the click, so waiting for two new points means both online
        // devices answered.
        int points = Store.data.points.size();

        ui.click(R.id.iv_loc);
        ui.waitFor(() -> Store.data.points.size() == points + 2);
        assertTrue(Store.terminal(101).fixTime >= before);
        assertTrue(Store.terminal(103).fixTime < before); // offline: no answer
        // The phone's fixed GPS fix, converted like a marker; the camera must land on its latitude
        // at zoom 15.
        LatLng phone = gps(30.2440, 120.1480);
        assertEquals(phone.latitude, MapProbe.target(map).latitude, 1e-9);
        assertEquals(15f, MapProbe.zoom(map), 0);
    }

    @Test
    public void memberCardShowsDetailsTranslatedAddressCallAndTrip() throws Exception {
        open();
        MapProbe.tap(map, marker("赵一"));
        // Lets pending UI work run so the member card is filled before its fields are read.
        ui.pump();
        assertEquals("赵一", ui.<TextView>view(R.id.tv_name).getText().toString());
        assertEquals("Online", ui.<TextView>view(R.id.tv_status).getText().toString());
        assertEquals("80%", ui.<TextView>view(R.id.tv_battery).getText().toString());
        assertEquals("BDS", ui.<TextView>view(R.id.tv_locatetype).getText().toString());
        // The address arrives later than the other fields, so it is polled; the expected text is
        // the pinyin rendering of the location.
        ui.waitFor(() -> "Zhe Jiang Sheng Hang Zhou Shi Xi Hu Qu Bei Shan Jie"
                .equals(ui.<TextView>view(R.id.tv_address).getText().toString()));

        ui.view(R.id.iv_phone).performClick();
        assertEquals("Call 13911110001 ?", ui.<TextView>view(R.id.dialog_content).getText().toString());
        // Confirming the call dialog starts an ACTION_CALL intent with the member's number as a
        // tel: URI.
        ui.view(R.id.dialog_right).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911110001", call.getDataString());

        ui.view(R.id.iv_trip).performClick();
        Intent trip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The trip button opens SetRouteAty with the member's name as "tsn", the id "1" as a
        // string and type 1.
        assertEquals(SetRouteAty.class.getName(), trip.getComponent().getClassName());
        assertEquals("赵一", trip.getStringExtra("tsn"));
        assertEquals("1", trip.getStringExtra("memberID"));
        assertEquals(1, trip.getIntExtra("type", 0));

        Guide.selectTab(ui, 1);
        MapProbe.tap(map, marker("孙三"));
        ui.view(R.id.iv_phone).performClick();
        ui.pump();
        // The offline member has no phone number, so tapping the phone icon gives a toast and no
        // call dialog.
        assertEquals("No phone number", ShadowToast.getTextOfLatestToast());
    }
}
