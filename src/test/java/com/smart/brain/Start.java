/*
 * Restores the shared preferences of the last run, sets the phone's permissions and GPS fix, and
 * launches the app through UiDriver. run turns each step of the steps property into one UiDriver
 * action, then pumps and prints any toast. After the final screenshot, every activity is finished
 * and save writes each preference file to the state directory. So restore must come before the
 * launch, and save after finishAll, which means anything the activities store while stopping is
 * included.
 */
package com.smart.brain;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;

import com.smart.brain.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the README gives it: the local web service (stubs/server), then the app
 * from the manifest's launcher under Robolectric, on a 360x640 dp screen. The stored settings of the last start are kept in target/start-state,
 * so the next start goes on from them (rm -rf target/start-state starts as a new install).
 * -Dsteps="click:enjoy;type:et_account=guide1;page:view_pager=3;nav:toolbar;tap:About;date:2024-5-7;scan:TSN0005;back;wait:2000;shot:name"
 * acts as a user on the screen shown (views by id name, or by the text they show); the screen reached is saved to
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    private static final File STATE = new File("target/start-state");

    @Test
    public void start() throws Exception {
        LocalServer.start();
        // Must come before the launch, so the launcher reads the preferences of the previous run.
        restore();
        device();
        UiDriver ui = new UiDriver();
        ui.launch();
        // An empty property gives one empty step, which the trim check skips. Steps are trimmed,
        // so spaces around semicolons do no harm.
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                run(ui, step.trim());
            }
        }
        ui.settle(1000);
        System.out.println("START: " + ui.top().getClass().getName() + " -> " + ui.shot("start"));
        // the user leaves the app
        ui.finishAll();
        save();
    }

    /**
     * The phone: the user allows location, calls and the camera, and the device has a fix at
     * -Dlocation=lat,lng (default: by the West Lake, where the seeded team is).
     */
    private static void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        // A value without a comma fails at at[1] with ArrayIndexOutOfBoundsException.
        String[] at = System.getProperty("location", "30.2440,120.1480").split(",");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(Double.parseDouble(at[0]));
        here.setLongitude(Double.parseDouble(at[1]));
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static void run(UiDriver ui, String step) throws Exception {
        // Splits on the first colon only, so a step without one, such as back, gets an empty
        // argument. kv splits on the first equals sign: type:et_account=guide1 gives kv =
        // {et_account, guide1}.
        String[] s = step.split(":", 2);
        String arg = s.length > 1 ? s[1] : "";
        String[] kv = arg.split("=", 2);
        switch (s[0]) {
            case "click":
                ui.click(id(arg));
                break;
            case "type":
                // An argument without an equals sign leaves kv with one element, so kv[1] throws.
                ui.type(id(kv[0]), kv[1]);
                break;
            case "page":
                ui.<ViewPager>view(id(kv[0])).setCurrentItem(Integer.parseInt(kv[1]));
                break;
            case "nav":
                ui.nav(id(arg));
                break;
            case "tap":
                ui.tap(arg);
                break;
            case "date":
                String[] ymd = arg.split("-");
                // The month is written 1-based and passed 0-based: a month of 5 reaches pickDate
                // as 4.
                ui.pickDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                break;
            case "scan":
                ui.scan(arg);
                break;
            case "back":
                ui.back();
                break;
            case "wait":
                ui.settle(Long.parseLong(arg));
                break;
            case "shot":
                System.out.println("SHOT: " + ui.top().getClass().getName() + " -> " + ui.shot(arg));
                break;
            default:
                throw new IllegalArgumentException(step);
        }
        // Each step gets 300 ms of pumping. The latest toast is then printed once and reset, so
        // the next step reports only its own.
        ui.settle(300);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static int id(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when no id resource has this name, which becomes an error naming
        // it.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    private static void restore() throws Exception {
        // listFiles gives null when the state directory does not exist, as on a first start, so
        // nothing is restored.
        File[] files = STATE.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            Map<String, Object> values;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                values = (Map<String, Object>) in.readObject();
            }
            // Cleared first, so keys missing from the stored map do not survive from the current
            // contents.
            SharedPreferences.Editor e = prefs(f.getName()).edit().clear();
            for (Map.Entry<String, Object> v : values.entrySet()) {
                Object o = v.getValue();
                // Values are put back by their runtime type, and any other type is dropped. The
                // Set cast assumes strings, the only set type shared preferences store.
                if (o instanceof String) e.putString(v.getKey(), (String) o);
                else if (o instanceof Boolean) e.putBoolean(v.getKey(), (Boolean) o);
                else if (o instanceof Long) e.putLong(v.getKey(), (Long) o);
                else if (o instanceof Integer) e.putInt(v.getKey(), (Integer) o);
                else if (o instanceof Float) e.putFloat(v.getKey(), (Float) o);
                else if (o instanceof Set) e.putStringSet(v.getKey(), (Set<String>) o);
            }
            e.commit();
        }
    }

    private static void save() throws Exception {
        // Shared preferences live as XML files under the data directory's shared_prefs. A missing
        // directory yields no files and saves nothing.
        File[] files = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs").listFiles();
        STATE.mkdirs();
        for (File f : files == null ? new File[0] : files) {
            // Strips .xml so the saved name matches what prefs() and restore use: config.xml is
            // saved as config.
            String name = f.getName().replaceAll("\\.xml$", "");
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(STATE, name)))) {
                out.writeObject(new HashMap<>(prefs(name).getAll()));
            }
        }
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
