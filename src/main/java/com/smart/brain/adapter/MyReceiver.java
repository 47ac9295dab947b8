/*
 * Reacts to a push notification being opened by bringing up MessageAty. How it gets there depends
 * on App.getInstance().count, on whether the process is alive, and on the package's launch intent.
 */
package com.smart.brain.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apkfuns.logutils.LogUtils;
import com.smart.brain.App;
import com.smart.brain.ui.aty.tour.MainActivity;
import com.smart.brain.ui.aty.tour.MessageAty;
import com.smart.brain.utils.SystemUtils;

/**
 * 自定义接收器
 */

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only the notification-opened action is handled; every other action is ignored.
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            LogUtils.i(App.getInstance().count);
            // For a count of -1 or 0, the message screen must be started either on top of a fresh
            // main screen or through a full app launch.
            if (App.getInstance().count == -1 || App.getInstance().count == 0) {

                if (SystemUtils.isAppAlive(context, "com.smart.brain")) {
                    Intent mHome = new Intent(context, MainActivity.class);
                    // A receiver's context is not an Activity, so the first intent needs
                    // FLAG_ACTIVITY_NEW_TASK. Starting both intents stacks MessageAty above
                    // MainActivity, so going back leaves the user on the main screen.
                    mHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent mMes = new Intent(context, MessageAty.class);
                    context.startActivities(new Intent[]{mHome, mMes});
                } else {
                    // When the process is not alive, the package's launcher intent starts the app
                    // as the launcher would; the message screen is not opened directly on this
                    // path.
                    Intent launchIntent = context.getPackageManager()
                            .getLaunchIntentForPackage("com.smart.brain");
                    if (launchIntent != null) {
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    }
                    context.startActivity(launchIntent);
                }

            } else {
                Intent i = new Intent(context, MessageAty.class);
                // CLEAR_TOP reuses an existing MessageAty in the task by finishing the activities
                // above it, instead of stacking a duplicate.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        }
    }
}
