/*
 * Logs in as a guide against the local server, then taps each of the home screen's four bottom-bar
 * tabs in order and checks which child fragment is visible after each tap. It then switches the
 * map provider through the map setting's dialog and repeats the walk on the other home activity.
 * There, the locate and settings tabs use other fragment classes, while the visitors and routes
 * tabs use the same ones.
 */
package com.smart.brain.ui.aty;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.smart.brain.R;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;
import com.smart.brain.ui.aty.gmap.MainAty;
import com.smart.brain.ui.aty.tour.MainActivity;
import com.smart.brain.ui.frag.gmap.LocateFrag;
import com.smart.brain.ui.frag.gmap.SettingsFrag;
import com.smart.brain.ui.frag.tour.LocateFragment;
import com.smart.brain.ui.frag.tour.RouteListFrag;
import com.smart.brain.ui.frag.tour.SettingsFragment;
import com.smart.brain.ui.frag.tour.VisitorsManageFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** After login the guide's home shows four tabs, on AMap and on Google Maps; a tap shows one. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final UiDriver ui = new UiDriver();

    /** the tab fragment shown in the home */
    private Class<?> shown() {
        // Looks inside the first fragment of the top activity, which hosts the tabs, and returns
        // the class of the first child fragment that is not hidden. It returns null when every
        // child is hidden, which then fails the comparison.
        for (Fragment f : ((FragmentActivity) ui.top()).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    private void tabs(Class<?>... expected) {
        ViewGroup bar = ui.view(R.id.bottomBar);
        // Each home must have exactly four tab views, and expected must list four classes in bar
        // order.
        assertEquals(4, bar.getChildCount());
        for (int i = 0; i < 4; i++) {
            // Clicks tab i and expects the shown fragment to change before the next click; an
            // unchanged fragment fails the assertion for that tab.
            ui.click(bar.getChildAt(i));
            assertEquals(expected[i], shown());
        }
    }

    @Test
    public void guideHomeSwitchesItsFourTabsOnBothMaps() throws Exception {
        // The server must be up before login, because the login goes to it.
        LocalServer.start();
        assertTrue(ui.login(true, "guide1", "123456") instanceof MainActivity);
        tabs(LocateFragment.class, VisitorsManageFrag.class, RouteListFrag.class, SettingsFragment.class);

        // Taps the map setting and then the dialog's left button, after which the top activity
        // must be the second map's home.
        ui.click(R.id.stv_maps).click(R.id.dialog_left);
        assertTrue(ui.top() instanceof MainAty);
        tabs(LocateFrag.class, VisitorsManageFrag.class, RouteListFrag.class, SettingsFrag.class);
    }
}
