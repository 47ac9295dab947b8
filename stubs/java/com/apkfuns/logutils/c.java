/*
 * Replacement of the LogUtils library (not served here): the second name under which this app
 * calls it. Hands on to LogUtils.
 */
package com.apkfuns.logutils;

import android.util.Log;

public final class c {

    public static void c(Object msg) {
        LogUtils.c(msg);
    }

    public static void b(Object msg) {
        LogUtils.log(Log.INFO, msg);
    }

    public static void a(String tag, String msg) {
        LogUtils.log(Log.WARN, tag + ": " + msg);
    }
}
