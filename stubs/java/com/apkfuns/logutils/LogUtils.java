/*
 * Replacement of the LogUtils library (not served here), under the mangled names this app calls:
 * a() gives the settings, a(Object) logs at debug level, c(Object) at error level, through
 * android.util.Log.
 */
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {

    private static final Config config = new Config();

    public static Config a() {
        return config;
    }

    public static void a(Object msg) {
        log(Log.DEBUG, msg);
    }

    public static void c(Object msg) {
        log(Log.ERROR, msg);
    }

    static void log(int priority, Object msg) {
        if (config.enabled) {
            Log.println(priority, config.tag, String.valueOf(msg));
        }
    }

    public static final class Config {
        boolean enabled = true;
        String tag = "LogUtils";
        boolean border;
        int methodCount;
        String format;

        /** logging on or off */
        public Config a(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /** global tag */
        public Config a(String tag) {
            this.tag = tag;
            return this;
        }

        /** borders */
        public Config b(boolean border) {
            this.border = border;
            return this;
        }

        /** methods shown per line */
        public Config a(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        /** line format */
        public Config b(String format) {
            this.format = format;
            return this;
        }
    }
}
