package com.smart.brain;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.smart.brain.server.LocalServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** Test setup of the map screens: guide1 logged in, the phone by West Lake with location allowed. */
public final class Guide {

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
        UiDriver ui = new UiDriver();
        ui.login(true, "guide1", "123456");
        return ui;
    }

    /** Lets this much time pass on the main thread's clock. */
    public static void pass(UiDriver ui, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
