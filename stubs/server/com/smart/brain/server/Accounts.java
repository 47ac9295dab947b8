/*
 * Part of the local web service (see LocalServer): logins and logout.
 */
package com.smart.brain.server;

import com.smart.brain.server.Store.Agency;
import com.smart.brain.server.Store.Team;

import java.util.Map;

public final class Accounts {

    /** guide login: Account, Password */
    public static Map<String, Object> TouristTeamLogin(Params p) {
        String account = p.str("Account", "UserAccount");
        String password = p.str("Password", "UserPwd");
        for (Team t : Store.data.teams) {
            if (t.account.equals(account) && t.password.equals(password)) {
                t.loggedIn = true;
                return Json.obj("TouristTeamID", t.id, "TravelGencyID", t.agency, "TravelAgencyID", t.agency,
                        "TouristTeamName", t.name, "UserAccount", t.account, "GuidName", t.guideName,
                        "GuidPhone", t.guidePhone);
            }
        }
        throw new Fail("Wrong account or password");
    }

    /** agency or super-admin login: Account, Password; IsSuperAdmin 1 for the super admin */
    public static Map<String, Object> TravelAgecncyLogin(Params p) {
        String account = p.str("Account", "UserAccount");
        String password = p.str("Password", "UserPwd");
        Store.Account admin = Store.data.superAdmin;
        if (admin.account.equals(account) && admin.password.equals(password)) {
            return Json.obj("TravelGencyID", admin.id, "TravelAgencyID", admin.id, "TravelGencyName", admin.name,
                    "UserAccount", admin.account, "IsSuperAdmin", 1);
        }
        for (Agency a : Store.data.agencies) {
            if (a.account.equals(account) && a.password.equals(password)) {
                return Json.obj("TravelGencyID", a.id, "TravelAgencyID", a.id, "TravelGencyName", a.name,
                        "UserAccount", a.account, "IsSuperAdmin", 0);
            }
        }
        throw new Fail("Wrong account or password");
    }

    public static Object TouristTeamLogout(Params p) {
        Store.team(p).loggedIn = false;
        return null;
    }
}
