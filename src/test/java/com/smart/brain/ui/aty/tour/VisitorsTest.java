package com.smart.brain.ui.aty.tour;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.smart.brain.R;
import com.smart.brain.SharedPrefConfig;
import com.smart.brain.UiDriver;
import com.smart.brain.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J18 visitors, J19 adding one by scanning its device's code. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {

    private final UiDriver ui = new UiDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        SharedPrefConfig.putBoolean(app, SharedPrefConfig.FIRST_OPEN, false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ui.login(true, "guide1", "123456");
    }

    /** Shows the scanner's camera a QR code holding this text, as one preview frame. */
    static void scan(UiDriver ui, String text) throws Exception {
        CaptureActivity scanner = (CaptureActivity) ui.top();
        if (scanner.camera == null) { // the preview surface comes up
            SurfaceView preview = ui.view(R.id.sv_preview);
            for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(preview.getHolder());
            }
        }
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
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
        ui.pump();
    }

    @Test
    public void unknownOrBoundCodeIsRefused() throws Exception {
        CaptureActivity scanner = (CaptureActivity) ui.start(new Intent(app, CaptureActivity.class));
        scan(ui, "TSN0001"); // worn by a visitor of the team
        ui.waitFor(() -> app.getString(R.string.add_visitor_failed, "TSN0001").equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // scans again
        scan(ui, "TSN9999");
        ui.waitFor(() -> app.getString(R.string.add_visitor_failed, "TSN9999").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scanner.isFinishing());
    }
}
