/*
 * Replacement of the NoHttp library (not served here), with the members this app calls: logs
 * through android.util.Log while debug is on.
 */
package com.yanzhenjie.nohttp;

import android.util.Log;

public final class Logger {

    private static boolean debug;
    private static String tag = "NoHttp";

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    public static void d(Object msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
