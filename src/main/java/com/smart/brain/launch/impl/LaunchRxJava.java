/*
 * Waits on an RxJava timer instead of animating: the view argument is not used, and the timer's
 * single tick triggers the callback.
 */
package com.smart.brain.launch.impl;

import android.view.View;

import com.smart.brain.launch.ILaunch;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LaunchRxJava implements ILaunch {
    @Override
    public void delay(View view, final Callback callback) {
        Observable.just("");

        // 延时 1 秒后在主线程回调
        Observable.timer(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The tick value is ignored. The timer emits only once, so the callback
                        // runs once.
                        callback.call();
                    }
                });
    }
}
