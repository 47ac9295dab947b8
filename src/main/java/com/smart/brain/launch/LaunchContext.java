/*
 * Pairs an ILaunch strategy with a target view; launch forwards the view and the callback to the
 * strategy's delay.
 */
package com.smart.brain.launch;

import android.view.View;

public class LaunchContext {
    private ILaunch launch;
    private View target;



    public LaunchContext(ILaunch launch, View target) {
        this.launch = launch;
        this.target = target;
    }

    public void launch(ILaunch.Callback callback) {
        launch.delay(target, callback);
    }
}
