package com.smart.brain;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.flyco.tablayout.CommonTabLayout;
import com.smart.brain.server.LocalServer;
import com.smart.brain.server.Store;

import me.yokeyword.fragmentation.SupportFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test setup of the map screens: guide1 logged in, the phone by West Lake with location allowed. */
public final class Guide {

    private static UiDriver ui;

    /** The local server with its seed, the phone's place and permissions, and guide1 logged in. */
    public static UiDriver login() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefConfig.putBoolean(app, SharedPrefConfig.FIRST_OPEN, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2440);
        here.setLongitude(120.1480);
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ui = new UiDriver();
        ui.login(true, "guide1", "123456");
        return ui;
    }

    /** Ends the test's screens and lets the replies on their way arrive. */
    public static void leave() {
        if (ui != null && ui.top() != null) {
            ui.finishAll();
            ui.settle(500);
        }
        ui = null;
    }

    /** Shows a Locate tab (AMap or Google) alone and waits for its first markers. */
    public static MapView locate(UiDriver ui, SupportFragment tab, int mapId) {
        ui.host(tab);
        MapView map = ui.view(mapId);
        ui.waitFor(() -> MapProbe.markers(map).size() > 0);
        return map;
    }

    /** The title of the Locate tab's online (0), offline (1) or all (2) tab. */
    public static String tab(UiDriver ui, int i) {
        return ((TextView) ui.<CommonTabLayout>view(R.id.tl_dev).getChildAt(i)).getText().toString();
    }

    public static void selectTab(UiDriver ui, int i) {
        ui.click(ui.<CommonTabLayout>view(R.id.tl_dev).getChildAt(i));
    }

    /** Lets the Locate tab's countdown run out: it reloads the map, showing a device come back. */
    public static TextView countdownReloads(UiDriver ui) {
        TextView timer = ui.view(R.id.tv_countTime);
        Store.terminal(103).online = true;
        passUntil(ui, timer, "2");
        assertEquals("Online[ 2 ]", tab(ui, 0));
        pass(ui, 1000); // "1": the map reloads
        ui.waitFor(() -> "Online[ 3 ]".equals(tab(ui, 0)));
        return timer;
    }

    /** Lets this much time pass on the main thread's clock. */
    public static void pass(UiDriver ui, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        ui.pump();
    }

    /** Lets seconds pass until the countdown shows this text (at most a period and more). */
    public static void passUntil(UiDriver ui, TextView timer, String text) {
        for (int i = 0; i < 70 && !text.contentEquals(timer.getText()); i++) {
            pass(ui, 1000);
        }
    }

    /** Picks the number at this index in the shown number picker. */
    public static void pick(UiDriver ui, int index) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(index);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ui.pump();
    }

    /** Picks this day (month 0-based) in the shown date picker. */
    public static void pickDate(UiDriver ui, int year, int month, int day) {
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ui.pump();
    }

    /** Local midnight, as the app's day ranges start. */
    public static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The first view of this type under the root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
