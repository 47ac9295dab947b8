/*
 * Sends the notification-opened broadcast to the app's own package and checks which activities the
 * app's receiver starts. With the app in front, only the messages screen starts. With no activity
 * left but a running task based on the home activity, the home screen starts and the messages
 * screen starts above it. Each send is followed by idling the main looper, so the receiver has run
 * before the started-activity record is read.
 */
package com.smart.brain.adapter;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.smart.brain.Guide;
import com.smart.brain.UiDriver;
import com.smart.brain.ui.aty.tour.MainActivity;
import com.smart.brain.ui.aty.tour.MessageAty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A push notification opened. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void leave() {
        // Runs after every test, pairing with the Guide.login call each test makes.
        Guide.leave();
    }

    private void open() {
        // setPackage restricts the implicit broadcast to receivers inside this app.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName()));
        // Robolectric delivers the broadcast on the main looper, so without this idle the receiver
        // would not have run when next() reads the started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String next() {
        // Each call removes one intent from the shadow's started-activity record, so two calls
        // return two different starts. It throws a null pointer if nothing was started.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensTheMessagesAboveTheAppOrItsHome() throws Exception {
        UiDriver ui = Guide.login(); // the app is in front
        open();
        assertEquals(MessageAty.class.getName(), next());

        ui.finishAll(); // in the background, its task alive
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        // ActivityManager now reports a single running task whose base activity is MainActivity,
        // while finishAll has emptied the activity stack.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        open(); // home, and the messages above it (the last started comes first)
        assertEquals(MessageAty.class.getName(), next());
        assertEquals(MainActivity.class.getName(), next());
    }
}
