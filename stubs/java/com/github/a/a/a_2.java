/*
 * Replacement of the block watcher (not served here), under the mangled names this app calls:
 * a(Context, b) installs it, b() starts timing every message of the main looper and logs those
 * that block it longer than the threshold.
 */
package com.github.a.a;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

public class a_2 {

    private final b config;

    private a_2(b config) {
        this.config = config;
    }

    public static a_2 a(Context context, b config) {
        return new a_2(config);
    }

    public void b() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long start;

            @Override
            public void println(String x) {
                if (x.startsWith(">>>>>")) {
                    start = SystemClock.uptimeMillis();
                } else if (x.startsWith("<<<<<")) {
                    long took = SystemClock.uptimeMillis() - start;
                    if (took > config.a()) {
                        Log.w("BlockWatcher", "main thread blocked " + took + " ms: " + x);
                    }
                }
            }
        });
    }
}
