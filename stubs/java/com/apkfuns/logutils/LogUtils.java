/*
 * Replacement of the LogUtils library (not served here), with the members this app calls:
 * getLogConfig() gives the settings; d, i and e log at debug, info and error level, tag(..).w at
 * warning level, through android.util.Log.
 */
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {

    private static final LogConfig config = new LogConfig();

    public static LogConfig getLogConfig() {
        return config;
    }

    public static void d(Object msg) {
        log(Log.DEBUG, msg);
    }

    public static void i(Object msg) {
        log(Log.INFO, msg);
    }

    public static void e(Object msg) {
        log(Log.ERROR, msg);
    }

    public static Printer tag(String tag) {
        return new Printer(tag);
    }

    static void log(int priority, Object msg) {
        if (config.enabled) {
            Log.println(priority, config.tag, String.valueOf(msg));
        }
    }

    /** logs with its own tag in front of the message */
    public static final class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void w(Object msg) {
            log(Log.WARN, tag + ": " + msg);
        }
    }

    public static final class LogConfig {
        boolean enabled = true;
        String tag = "LogUtils";
        boolean border;
        int methodOffset;
        String format;

        public LogConfig configAllowLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public LogConfig configTagPrefix(String tag) {
            this.tag = tag;
            return this;
        }

        public LogConfig configShowBorders(boolean border) {
            this.border = border;
            return this;
        }

        public LogConfig configMethodOffset(int methodOffset) {
            this.methodOffset = methodOffset;
            return this;
        }

        public LogConfig configFormatTag(String format) {
            this.format = format;
            return this;
        }
    }
}
