/*
 * Replacement of blankj utilcode 1.x (not served here), with the members this app calls: keeps
 * the Application for the other utilities.
 */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        if (app == null) {
            throw new NullPointerException("u should init first");
        }
        return app;
    }
}
