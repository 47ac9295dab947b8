package com.smart.brain;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.smart.brain.ui.aty.tour.CaptureActivity;

import me.yokeyword.fragmentation.SupportFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does under Robolectric: starts the manifest's launcher, starts every
 * activity the app starts (pausing the one below), destroys those that finish, clicks and types
 * into the views shown, waits for the app's own timers and requests, and takes screenshots.
 */
public class UiDriver {

    private static final long TIMEOUT = 10000;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** activities the app started, with the activity that started them (which gets their result) */
    private final Map<Activity, Activity> requesters = new HashMap<>();
    /** the screen the top window is drawn on */
    private Bitmap frame;

    /** Starts the launcher activity and waits until it has handed over to the next screen. */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity launcher = start(intent);
        waitFor(() -> top() != launcher);
        return top();
    }

    /** Starts an activity from the app's intent, above the one shown. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null && !below.get().isFinishing()) {
                below.pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            c.setup();
            if (below != null && !below.get().isFinishing()) {
                below.stop();
            }
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through the login screen (guide, or travel agency and super admin) and waits for the home. */
    public Activity login(boolean guide, String account, String password) {
        final Activity login = start(new Intent(RuntimeEnvironment.getApplication(), com.smart.brain.ui.aty.LoginActivity.class));
        if (!login.isFinishing()) {
            click(guide ? R.id.rb_guide : R.id.rb_agency).type(R.id.et_account, account).type(R.id.et_pwd, password).click(R.id.btn_login);
        }
        waitFor(() -> top() != login);
        return top();
    }

    /**
     * Opens a guide's tab as the app does: a new home (Google's for a tab of the Google side, else
     * AMap's) and a tap on the tab in its bottom bar. The tab is named by a fragment of its class.
     */
    public Activity host(SupportFragment tab) {
        return host(tab, tab.getClass().getName().contains(".gmap."));
    }

    public Activity host(SupportFragment tab, boolean google) {
        FragmentActivity home = (FragmentActivity) start(new Intent(RuntimeEnvironment.getApplication(),
                google ? com.smart.brain.ui.aty.gmap.MainAty.class : com.smart.brain.ui.aty.tour.MainActivity.class));
        pump();
        ViewGroup bar = view(R.id.bottomBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            click(bar.getChildAt(i));
            for (Fragment f : home.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                if (f.getClass() == tab.getClass() && !f.isHidden()) {
                    return home;
                }
            }
        }
        throw new AssertionError("no tab " + tab.getClass().getSimpleName());
    }

    /** Runs what is due on the main thread, starts started activities, destroys finished ones. */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                Activity requester = top();
                requesters.put(start(next), requester);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (wasTop) {
                    c.pause();
                    if (!stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart();
                        deliverResult(c.get());
                        stack.get(stack.size() - 1).resume();
                    }
                }
                c.stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Gives a finished activity's result, if it set one, to the activity that started it. */
    private void deliverResult(Activity finished) {
        Activity requester = requesters.remove(finished);
        ShadowActivity result = shadowOf(finished);
        if (requester != null && (result.getResultCode() != Activity.RESULT_CANCELED || result.getResultIntent() != null)) {
            shadowOf(requester).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
        }
    }

    /** Pumps until the condition holds; fails after the timeout. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + top());
            }
            sleep(20);
        }
    }

    /** Pumps for a while, for work with no visible end such as a request that changes nothing. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            pump();
            sleep(20);
        }
        pump();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The shown view with this id, in the dialog on top if one shows, else in the top activity. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        View found = shown(v -> v.getId() == id);
        if (found == null) {
            throw new AssertionError("no shown view " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
        }
        return (T) found;
    }

    /** The shown view that matches, in the dialog on top if one shows, else in the top activity. */
    private View shown(Predicate<View> match) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = null;
        if (dialog != null && dialog.isShowing()) {
            found = find(dialog.getWindow().getDecorView(), match);
        }
        return found != null ? found : find(top().getWindow().getDecorView(), match);
    }

    private static View find(View v, Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), match);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public UiDriver click(int id) {
        return click(view(id));
    }

    public UiDriver click(View v) {
        if (!v.isEnabled()) {
            throw new AssertionError("not enabled: " + v);
        }
        v.performClick();
        pump();
        return this;
    }

    /** Taps the navigation (menu or back) button of the shown toolbar with this id. */
    public UiDriver nav(int toolbarId) {
        Toolbar toolbar = view(toolbarId);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return click(child);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** Taps the view with this text (a tab, a drawer item) once it shows, through the nearest clickable view holding it. */
    public UiDriver tap(String text) {
        waitFor(() -> shows(text));
        View v = text(text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return click(v);
    }

    /** Whether a shown view has this text, in the dialog on top or the top activity. */
    public boolean shows(String text) {
        return text(text) != null;
    }

    private View text(String text) {
        return shown(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Whether a loading dialog (the app's progress dialog) shows. */
    public boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Picks this date (month 0-based) in the date picker dialog shown, and confirms it. */
    public UiDriver pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        return click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    public UiDriver type(int id, String text) {
        TextView v = view(id);
        v.requestFocus();
        v.setText(text);
        pump();
        return this;
    }

    /**
     * Shows the scanner on top (CaptureActivity) a QR code holding this text, as one camera preview
     * frame (NV21: dark modules on white), the camera allowed and its preview surface up.
     */
    public UiDriver scan(String text) {
        if (!(top() instanceof CaptureActivity)) {
            throw new AssertionError("no scanner shown: " + top());
        }
        CaptureActivity scanner = (CaptureActivity) top();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        if (scanner.camera == null) {
            SurfaceView preview = view(R.id.sv_preview);
            for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(preview.getHolder());
            }
        }
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        BitMatrix qr;
        try {
            qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 0xFF); // white luminance
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 0x80); // no colour
        int left = (size.width - qr.getWidth()) / 2, top = (size.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    nv21[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(scanner.camera).invokePreviewCallback(nv21);
        pump();
        return this;
    }

    public UiDriver back() {
        top().onBackPressed();
        pump();
        return this;
    }

    /** Ends every activity, as when the process ends. */
    public void finishAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (i == stack.size() - 1) {
                c.pause();
            }
            c.stop().destroy();
        }
        stack.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the top window (a dialog when one shows) into a PNG file. */
    public File shot(String name) throws IOException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }

    /**
     * Lets the time pass, on the app's clock too (its delayed work and animations run), and draws
     * the top window as the screen would, which moves scrolls and slides (a drawer) on.
     */
    private void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        View root = top() == null ? null : top().getWindow().getDecorView();
        if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(frame));
        }
    }
}
