/*
 * Contract for running a delay on a view, then calling a no-argument callback.
 */
package com.smart.brain.launch;

import android.view.View;

public interface ILaunch {
    public void delay(View view, Callback callback);

    public interface Callback {
        public void call();
    }
}
