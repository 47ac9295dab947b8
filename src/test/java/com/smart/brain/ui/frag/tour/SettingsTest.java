/*
 * Robolectric tests of the Settings tab: each test starts the local server, logs in as guide1 and
 * hosts a fresh SettingsFragment, then clicks a row and checks the screen it opens and what ends
 * up in Store or the shared preferences. Answers from the server arrive asynchronously, so results
 * are awaited with waitFor, while settle lets a set time pass when there is nothing to poll. JUnit
 * builds a new instance per test, so ui and app are never shared between tests.
 */
package com.smart.brain.ui.frag.tour;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.blankj.utilcode.util.SPUtils;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;
import com.smart.brain.server.Store;
import com.smart.brain.ui.aty.LoginActivity;
import com.smart.brain.ui.aty.gmap.MainAty;
import com.smart.brain.ui.aty.tour.AboutActivity;
import com.smart.brain.ui.aty.tour.ContactsAty;
import com.smart.brain.ui.aty.tour.MainActivity;
import com.smart.brain.ui.aty.tour.WorkModeAty;
import com.smart.brain.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The guide's Settings tab, each row against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final UiDriver ui = new UiDriver();
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        ui.login(true, "guide1", "123456");
        ui.host(SettingsFragment.newInstance());
    }

    private String text(int id) {
        return ui.<TextView>view(id).getText().toString();
    }

    @Test
    public void sosContactsAreShownEditedAndABadPhoneIsRefused() {
        ui.click(R.id.stv_contact);
        // Waits until the contacts screen is on top and the first seeded contact has loaded.
        ui.waitFor(() -> ui.top() instanceof ContactsAty && "张三".equals(text(R.id.txt_name1)));
        // Edits the second contact with a three-digit phone, which is refused, so the stored phone
        // stays empty; sos.get(1) is that contact, with the name at 0 and the phone at 1.
        ui.click(R.id.tv_action).type(R.id.txt_name2, "李四").type(R.id.txt_phone2, "139").click(R.id.tv_action);
        assertEquals("", Store.data.teams.get(0).sos.get(1).get(1));

        // A full eleven-digit number is accepted and saved together with the name typed before it.
        ui.click(R.id.tv_action).type(R.id.txt_phone2, "13900000002").click(R.id.tv_action);
        ui.waitFor(() -> "13900000002".equals(Store.data.teams.get(0).sos.get(1).get(1)));
        assertEquals("李四", Store.data.teams.get(0).sos.get(1).get(0));
    }

    @Test
    public void workModeTurnsCustomAndKeepsAnInterval() {
        ui.click(R.id.stv_mode);
        ui.waitFor(() -> ui.top() instanceof WorkModeAty && ui.<ToggleButton>view(R.id.tgl_normal).isChecked());
        // Without this pause the custom toggle could be tapped before the shown mode's interval
        // has loaded.
        ui.settle(500); // the interval of the mode shown arrives next
        ui.click(R.id.tgl_custom);
        ui.waitFor(() -> "3".equals(text(R.id.txt_intervel)));
        ui.type(R.id.txt_intervel, "2").click(R.id.btn_save);
        // After typing 2 the team holds 180 s, which is 3 × 60 and not 2 × 60 = 120; typing 5
        // later gives 5 × 60 = 300.
        assertEquals(180, Store.data.teams.get(0).interval);
        ui.type(R.id.txt_intervel, "").click(R.id.btn_save); // refused: Save waits for an interval
        ui.type(R.id.txt_intervel, "5").click(R.id.btn_save);
        ui.waitFor(() -> Store.data.teams.get(0).interval == 300);
        // Custom mode is stored as working mode 2.
        assertEquals(2, Store.data.teams.get(0).workingMode);
    }

    /** With the service down, the contacts, the work mode and a mode's change end their loading dialogs. */
    @Test
    public void failedRequestsCloseTheLoadingDialog() {
        // The server is stopped first so each of the three requests below fails.
        LocalServer.stop();
        ui.click(R.id.stv_contact);
        ui.waitFor(() -> !ui.loading());
        // Going back returns to the settings screen, where the next row can be clicked.
        ui.back().click(R.id.stv_mode);
        ui.waitFor(() -> !ui.loading());
        ui.click(R.id.tgl_custom);
        ui.waitFor(() -> !ui.loading());
    }

    @Test
    public void passwordChangesOnlyFromTheRightOldOneAndTheNextLoginTakesTheNewOne() {
        ui.click(R.id.stv_pwd);
        ui.type(R.id.txt_old_pwd, "111111").type(R.id.txt_new_pwd, "654321").type(R.id.txt_confirm_newpwd, "654321");
        // A wrong old password leaves Save disabled, so no request is sent for it.
        assertFalse(ui.view(R.id.btn_save).isEnabled());
        ui.type(R.id.txt_old_pwd, "123456").type(R.id.txt_new_pwd, "654321").type(R.id.txt_confirm_newpwd, "654321");
        ui.click(R.id.btn_save);
        // Success shows a dialog with a single button, which is waited for before checking the
        // stored password.
        ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single) != null);
        assertEquals("654321", Store.data.teams.get(0).password);
        // back at the login screen, which logs in again with the new password
        ui.click(R.id.dialog_single);
        // Pressing that button leads to the login screen, which logs in again with the new
        // password and lands on the tour MainActivity.
        ui.waitFor(() -> ui.top() instanceof MainActivity);
        assertEquals("654321", SPUtils.getInstance(App.SP_TOUR).getString("tourPwd"));
    }

    @Test
    public void powerOffPutsTheTeamsDevicesOffline() {
        // Confirms power-off in the dialog; success is then reported by a toast.
        ui.click(R.id.stv_off).click(R.id.dialog_right);
        ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        // Every member of team 1 must have its terminal offline afterwards.
        for (Store.Member m : Store.members(1)) {
            assertFalse(Store.terminal(m.terminal).online);
        }
    }

    @Test
    public void cacheIsMeasuredAndCleared() throws Exception {
        File cached = new File(app.getCacheDir(), "tiles.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes is 2048 / 1024 = 2.00 KB, the size the clear-cache dialog must show.
            out.write(new byte[2048]);
        }
        ui.click(R.id.stv_cache);
        assertTrue(text(R.id.dialog_content).contains("2.00KB"));
        ui.click(R.id.dialog_right);
        assertFalse(cached.exists());
        assertEquals(app.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageAndMapsSwitchRestartTheHome() {
        // Confirming the language switch restarts MainActivity at once, stores "zh", and string
        // resources then resolve in Chinese.
        ui.click(R.id.stv_language).click(R.id.dialog_right);
        assertTrue(ui.top() instanceof MainActivity);
        assertEquals("zh", PreferenceUtil.getString("language", ""));
        assertEquals("设置", app.getString(R.string.setting));

        // The restart replaced the screen, so the fragment is hosted again before the maps row is
        // clicked.
        ui.host(SettingsFragment.newInstance());
        // The left button of the maps dialog switches to the gmap MainAty.
        ui.click(R.id.stv_maps).click(R.id.dialog_left);
        assertTrue(ui.top() instanceof MainAty);
    }

    @Test
    public void logoutEndsAutoLogin() {
        ui.click(R.id.stv_logout).click(R.id.dialog_right);
        ui.waitFor(() -> ui.top() instanceof LoginActivity);
        // Logging out clears the auto-login flag and marks the team as logged out on the server.
        assertFalse(SPUtils.getInstance(App.SP_TOUR).getBoolean("isAutoTour"));
        assertFalse(Store.data.teams.get(0).loggedIn);
    }

    @Test
    public void aboutShowsTheVersionTheGuideAndTheWebsite() {
        ui.click(R.id.stv_about);
        Activity about = ui.top();
        assertTrue(about instanceof AboutActivity);
        assertTrue(text(R.id.tv_appverion).endsWith("v1.0"));
        ui.click(R.id.tv_intro);
        // The intro pager is set straight to page 3, where the enjoy button is, instead of being
        // swiped.
        ui.<android.support.v4.view.ViewPager>view(R.id.view_pager).setCurrentItem(3);
        ui.click(R.id.enjoy);
        ui.click(R.id.tv_web);
        android.webkit.WebView web = ui.view(R.id.web_view);
        // The website row loads this URL into the about screen's WebView.
        assertEquals("http://www.tour-service.example", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
