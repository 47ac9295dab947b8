/*
 * Replacement of an unidentified crash-log library (not served here), under the mangled name this
 * app calls: a(Context, priority, tag, debug) logs every uncaught exception with that priority
 * and tag before the previous handler runs.
 */
package com.a.a;

import android.content.Context;
import android.util.Log;

public final class a {

    public static void a(Context context, final int priority, final String tag, boolean debug) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.println(priority, tag, t.getName() + ": " + Log.getStackTraceString(e));
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
