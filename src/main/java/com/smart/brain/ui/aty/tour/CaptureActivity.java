/*
 * The camera opens only once both the preview surface exists and the CAMERA permission is granted.
 * Whichever of onResume or surfaceCreated comes last opens it, and onPause releases it. Frames
 * arrive one at a time through a one-shot preview callback. A frame that fails to decode re-arms
 * the callback at once. A decoded code goes to the server, and a rejected or failed request
 * re-arms it after RESCAN_DELAY.
 */
package com.smart.brain.ui.aty.tour;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.config.Constants;

import org.json.JSONObject;

import java.io.IOException;

/**
 * 扫描设备上的二维码添加游客：相机预览帧用 ZXing 解码，解出的设备号通过 AddTourist 加入本团，
 * 成功后返回 RESULT_OK，"result" 为设备号
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** 被拒后等一会儿再扫，免得同一个码反复提交 */
    private static final long RESCAN_DELAY = 2000;

    /**
     * Null whenever the camera is closed. openCamera, closeCamera and scanLater all use null as
     * the open/closed test.
     */
    public Camera camera;
    private SurfaceView svPreview;
    /**
     * Set and cleared by the surface callbacks, so onResume knows whether a preview target exists
     * yet.
     */
    private boolean hasSurface;
    /**
     * One reader is shared by every frame and reset after each decode attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_capture);
        svPreview = findViewById(R.id.sv_preview);
        svPreview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without permission, ask for it; the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        } else if (hasSurface) {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 允许后回到 onResume 打开相机
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Release the camera before the activity leaves the foreground; onResume opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera() {
        // Both onResume and surfaceCreated can call this, so an already open camera is left as is.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(svPreview.getHolder());
            // Rotates only the on-screen preview for portrait; the frame bytes passed to
            // onPreviewFrame keep the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            // A one-shot callback delivers a single frame. No further frame is processed until
            // something re-arms it, including while a request is pending.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            LogUtils.e(e.getMessage());
            closeCamera();
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 一帧预览（NV21，亮度在前）：解出码就添加游客，否则等下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The buffer is read with the current preview size, and the whole frame is used as the
        // scan area without mirroring.
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws ReaderException when no code is found in the frame. On success the
            // trimmed text is submitted.
            addTourist(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText().trim());
        } catch (ReaderException e) {
            // No code in this frame, so ask for the next one.
            cam.setOneShotPreviewCallback(this);
        } finally {
            // Clears the reader's state so the next frame starts fresh.
            reader.reset();
        }
    }

    /**
     * Posts the agency ID, team ID and scanned code to ADD_TOUR, with a loading dialog shown until
     * the response or error arrives.
     */
    private void addTourist(final String code) {
        showLoadingDialog();
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl(Constants.ADD_TOUR)
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("CodeMachine", code)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        closeLoadingDialog();
                        // Any Code other than 1 is treated as success.
                        if (jsonObject.optInt("Code") == 1) {// 设备不存在或已绑定
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showLong(getString(R.string.add_visitor_failed, code));
                            scanLater();
                            return;
                        }
                        setResult(RESULT_OK, new Intent().putExtra("result", code));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        ToastUtils.showShort(R.string.generic_error);
                        scanLater();
                    }
                })
                .execute();
    }

    /**
     * Runs on the main thread through the preview view. The camera null check covers an activity
     * that paused during the delay; after a reopen, openCamera arms the callback itself.
     */
    private void scanLater() {
        svPreview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    camera.setOneShotPreviewCallback(CaptureActivity.this);
                }
            }
        }, RESCAN_DELAY);
    }
}
