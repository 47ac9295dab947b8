/*
 * Walks each row of the Google home's Settings tab in one test, logged in as guide1 with the
 * Google home. The language row stores en and reopens MainAty, and the maps row switches to the
 * AMap MainActivity. Power off takes terminal 101 offline on the server, and log out returns to
 * the login screen with the team logged out.
 */
package com.smart.brain.ui.frag.gmap;

import com.smart.brain.R;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;
import com.smart.brain.server.Store;
import com.smart.brain.ui.aty.LoginActivity;
import com.smart.brain.ui.aty.gmap.MainAty;
import com.smart.brain.ui.aty.tour.MainActivity;
import com.smart.brain.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Settings tab of the Google home: language, maps back to AMap, power off, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragTest {

    @Test
    public void rowsOfTheGoogleHome() throws Exception {
        LocalServer.start();
        UiDriver ui = new UiDriver();
        ui.login(true, "guide1", "123456");
        // The tab is hosted again before each row because the row before it replaced the top
        // screen.
        ui.host(SettingsFrag.newInstance());
        ui.click(R.id.stv_language).click(R.id.dialog_left);
        assertTrue(ui.top() instanceof MainAty);
        assertEquals("en", PreferenceUtil.getString("language", ""));

        ui.host(SettingsFrag.newInstance());
        ui.click(R.id.stv_maps).click(R.id.dialog_right);
        assertTrue(ui.top() instanceof MainActivity);

        ui.host(SettingsFrag.newInstance());
        ui.click(R.id.stv_off).click(R.id.dialog_right);
        // The wait is on the server's store, since power off is a request to the server.
        ui.waitFor(() -> !Store.terminal(101).online);
        ui.click(R.id.stv_logout).click(R.id.dialog_right);
        ui.waitFor(() -> ui.top() instanceof LoginActivity);
        // The first team of the seed is guide1's, and logging out clears its loggedIn flag on the
        // server.
        assertFalse(Store.data.teams.get(0).loggedIn);
    }
}
