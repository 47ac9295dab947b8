/*
 * Replacement of the leak watcher (not served here): a(Object) watches an object that should be
 * collected soon, and logs it when it is still reachable after a collection some seconds later.
 */
package com.b.a;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

public class b {

    private static final long DELAY = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void a(Object watched) {
        final WeakReference<Object> ref = new WeakReference<>(watched);
        final String name = watched.getClass().getName();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Runtime.getRuntime().gc();
                if (ref.get() != null) {
                    Log.w("LeakWatcher", name + " is still reachable after destroy");
                }
            }
        }, DELAY);
    }
}
