/*
 * Shows the splash layout, then runs a LaunchContext built from LaunchRxJava and the logo view.
 * Its callback sends a first-time user to GuideActivity and everyone else to LoginActivity, then
 * closes the splash.
 */
package com.smart.brain.ui.aty;

import android.content.Intent;
import android.os.Bundle;

import com.smart.brain.R;
import com.smart.brain.SharedPrefConfig;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.launch.ILaunch;
import com.smart.brain.launch.LaunchContext;
import com.smart.brain.launch.impl.LaunchRxJava;
import com.smart.brain.ui.aty.tour.GuideActivity;

/**
 * 启动页：显示 logo，首次打开进入引导，否则进入登录
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, skip the layout and the
        // launch entirely.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.aty_splash);
        new LaunchContext(new LaunchRxJava(), findViewById(R.id.iv_logo)).launch(new ILaunch.Callback() {
            @Override
            public void call() {
                // FIRST_OPEN defaults to true, so a device with no stored value is sent to the
                // guide.
                boolean firstOpen = SharedPrefConfig.getBoolean(SplashActivity.this, SharedPrefConfig.FIRST_OPEN, true);
                startActivity(new Intent(SplashActivity.this, firstOpen ? GuideActivity.class : LoginActivity.class));
                // Finishing here keeps the back button from returning to the splash.
                finish();
            }
        });
    }
}
