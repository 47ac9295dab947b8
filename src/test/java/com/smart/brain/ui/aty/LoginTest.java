/*
 * Drives the login screen against the local server and checks the role-specific preferences each
 * login saves. A guide login lands on the guide home and stores team and agency ids, and a later
 * launch with a fresh driver reaches that home again without typing. Agency and super-admin
 * accounts land on the admin home and overwrite the same agency preferences. A wrong password or
 * an empty field keeps the login screen and shows the matching toast.
 */
package com.smart.brain.ui.aty;

import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.SharedPrefConfig;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;
import com.smart.brain.ui.aty.superadmin.MainSuperAdminAty;
import com.smart.brain.ui.aty.tour.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logins against the local server, and auto-login on the next start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final UiDriver ui = new UiDriver();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each login has a server to answer it.
        LocalServer.start();
        // Written before any activity starts, so the app is launched as already opened once.
        SharedPrefConfig.putBoolean(RuntimeEnvironment.getApplication(), SharedPrefConfig.FIRST_OPEN, false);
    }

    @Test
    public void guideLogsInAndIsLoggedInAgainOnTheNextStart() {
        assertTrue(ui.login(true, "guide1", "123456") instanceof MainActivity);
        SPUtils tour = SPUtils.getInstance(App.SP_TOUR);
        assertEquals("1", tour.getString("teamId"));
        assertEquals("1", tour.getString("agencyId"));
        // The team id is also readable from the App instance, not only from the tour preferences.
        assertEquals("1", App.getInstance().getTeamID());

        ui.finishAll();
        // A fresh driver after finishAll acts as the next start of the app, with only the
        // preferences saved by the login above.
        UiDriver next = new UiDriver();
        next.launch();
        // Passes only once the guide home is on top, reached without typing any credentials.
        next.waitFor(() -> next.top() instanceof MainActivity);
    }

    @Test
    public void agencyAndSuperAdminLogIn() {
        assertTrue(ui.login(false, "agency1", "123456") instanceof MainSuperAdminAty);
        SPUtils agency = SPUtils.getInstance(App.SP_AGENCY);
        assertEquals("1", agency.getString("tAgencyID"));
        assertFalse(agency.getBoolean("isSuperAdmin"));

        agency.put("isAutoAdmin", false); // logged out
        // Logs in with a second account after the first one, using the same driver.
        assertTrue(ui.login(false, "admin", "123456") instanceof MainSuperAdminAty);
        // The second login overwrites the agency preferences: agency id 99, and super admin now
        // true.
        assertEquals("99", agency.getString("tAgencyID"));
        assertTrue(agency.getBoolean("isSuperAdmin"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLogin() {
        ui.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ui.type(R.id.et_account, "guide1").type(R.id.et_pwd, "654321").click(R.id.btn_login);
        // Login goes to the server, so the failure toast shows up later and is awaited, not read
        // right after the click.
        ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(ui.top() instanceof LoginActivity);

        // Only the password is cleared and the account keeps its text. The assertion follows the
        // click directly, so the empty-field toast has to appear without a server round trip.
        ui.type(R.id.et_pwd, "").click(R.id.btn_login);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        // Neither failed attempt may leave the guide's auto-login flag set.
        assertFalse(SPUtils.getInstance(App.SP_TOUR).getBoolean("isAutoTour"));
    }
}
