package com.smart.brain.launch.impl;

import android.view.View;

import com.smart.brain.launch.ILaunch;

import java.util.concurrent.TimeUnit;

import rx.a.b.a;
import rx.a_2;
import rx.b.b;

/**
 * The view is ignored. Only the timer decides when the callback runs.
 */
public class LaunchRxJava implements ILaunch {
    @Override
    public void delay(View view, final Callback callback) {
        a_2.a("");

        // 延时 1 秒后在主线程回调
        a_2.a(1L, TimeUnit.SECONDS)
                .b(rx.f.a.b())
                .a(a.a())
                .a(new b<Long>() {
                    @Override
                    public void call(Long aLong) {
                        callback.call();
                    }
                });
    }
}
