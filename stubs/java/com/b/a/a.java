/*
 * Replacement of the leak watcher (not served here), under the mangled names this app calls:
 * a(Context) tells whether this is the watcher's own analysis process, a(Application) installs
 * the watcher.
 */
package com.b.a;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public final class a {

    public static boolean a(Context context) {
        return Build.VERSION.SDK_INT >= 28 && String.valueOf(Application.getProcessName()).endsWith(":leakcanary");
    }

    public static b a(Application application) {
        return new b();
    }
}
