/*
 * Fades the view in from transparent to opaque over two seconds and calls the callback when the
 * animation ends.
 */
package com.smart.brain.launch.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.smart.brain.launch.ILaunch;

public class LaunchAnimator implements ILaunch {
    @Override
    public void delay(View view, final Callback callback) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        objectAnimator.setDuration(2 * 1000);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onAnimationEnd also runs after a cancel, so the callback fires even if the fade
                // is interrupted.
                callback.call();
            }
        });
    }
}
