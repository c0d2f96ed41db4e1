/*
 * Standalone scanner screen that drives QRCodeView directly. Its launch methods store the
 * listener, error listener and scan mode in static fields, then start the activity. On each
 * onStart, checkCamera probes the camera; if the probe succeeds, the screen starts the rear camera
 * for modes 0 and -1 and the front camera for any other mode. A successful scan vibrates, stops
 * the camera, notifies the listener, returns the code as the "qrcode" extra and finishes. Camera
 * failures are reported to the error listener.
 */
package com.calsalio.bind.ui.qr;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.utils.MiuiUtils;

public class QrScanActivity2 extends BaseBindActivity implements QRCodeView.Delegate {
    private QRCodeView qrCodeView;

    private static final int MODE_SINGLE = 1;
    private static final int MODE_MULTI = 2;
    private static OnQrScanListener listener;
    private static QrErrorListener errorListener;
    private static int scanMode = 0;
    /**
     * Captured at instance creation from the static listener that launchWithConfig set just
     * before. onDestroy uses it to tell whether a later launch replaced the listener.
     */
    private final OnQrScanListener launchListener = listener;


    @TargetApi(9)
    private Camera openFrontCamera() {
        int cameraCount = 0;
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cam = Camera.open(camIdx);
                } catch (RuntimeException e) {
                }
            }
        }

        return cam;
    }

    public static void launch(Context context, OnQrScanListener listener) {
        launchWithMode(context, listener, 0);
    }

    public static void launchWithMode(Context context, OnQrScanListener listener, int mode) {
        launchWithConfig(context, listener, null, mode);
    }

    public static void launchWithConfig(Context context, OnQrScanListener listener, QrErrorListener errorListener, int mode) {
        QrScanActivity2.listener = listener;
        QrScanActivity2.errorListener = errorListener;
        Intent intent = new Intent(context, QrScanActivity2.class);
        // The mode is stored before startActivity so that onStart of the new instance reads it.
        QrScanActivity2.scanMode = mode;
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_qrcode_scan_name));

        qrCodeView = (QRCodeView) findViewById(R.id.zxingview);
        // Makes this activity receive the scan-success and camera-error callbacks.
        qrCodeView.setDelegate(this);
    }

    private void vibrate3() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms vibration as feedback for a successful scan.
        vibrator.vibrate(200);
    }

    /**
     * Probes camera access by opening and then releasing a camera before QRCodeView takes it.
     * Returns true only if a camera opened, had its own parameters written back, and no front
     * camera failed along the way.
     */
    @TargetApi(9)
    public boolean checkCamera() {
        boolean hasPermission = false;
        Camera mCamera = null;
        try {
            boolean cameraOpened = true;
            if (scanMode == 0 || scanMode == -1) {
                // Camera.open() returns null when the device has no back-facing camera;
                // getParameters below then throws, and the probe ends in the catch.
                mCamera = Camera.open();
            } else {
                // 打开前置摄像头，失败时通知错误监听
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int cameraCount = Camera.getNumberOfCameras();
                // Stops at the first front camera that opens. A front camera that fails reports
                // its error and clears cameraOpened, which stays false even if a later front
                // camera opens.
                for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        try {
                            mCamera = Camera.open(camIdx);
                            break;
                        } catch (RuntimeException e) {
                            if (errorListener != null) {
                                errorListener.onError(e);
                            }
                            cameraOpened = false;
                        }
                    }
                }
            }

            // If no front camera was found, mCamera is still null here; this line then throws into
            // the catch, so the probe returns false.
            Camera.Parameters parameters = mCamera.getParameters();
            mCamera.setParameters(parameters);
            hasPermission = cameraOpened;
        } catch (Exception e) {
            // On MIUI the failure is treated as a missing permission, and a dialog offers the
            // system permission settings. On other systems only the error listener is told.
            if (MiuiUtils.isMiui()) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MiuiUtils.openPermissionSetting(QrScanActivity2.this);
                    }

                };

                showPermissionDialog(listener);
            }

            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
        // Released whether or not the probe succeeded, so that QRCodeView can open the camera
        // right after in onStart.
        if (mCamera != null) {
            mCamera.release();
        }

        return hasPermission;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every onStart, so coming back from the settings opened by the MIUI dialog
        // probes the camera again.
        if (checkCamera()) {
            if (scanMode == 0 || scanMode == -1) {
                qrCodeView.startCamera();
            } else {
                // Any mode other than 0 or -1, including MODE_SINGLE and MODE_MULTI, scans with
                // the front camera.
                qrCodeView.startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            qrCodeView.startSpotAndShowRect();
        }
    }

    @Override
    protected void onStop() {
        // Paired with onStart, so the camera is freed whenever the screen is hidden.
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean yes) {

    }

    @Override
    public void onScanQRCodeSuccess(String code) {
        vibrate3();
        // The scan rectangle is hidden and the camera stopped before the listener runs and the
        // screen finishes.
        qrCodeView.hiddenScanRect();
        qrCodeView.stopCamera();
        if (listener != null) {
            listener.onQrResult(code);
        }
        if (code != null) {
            Intent intent = new Intent();
            intent.putExtra("qrcode", code);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        if (errorListener != null) {
            errorListener.onError(new Exception("Qr open camera error"));
        }
    }

    @Override
    protected void onDestroy() {
        qrCodeView.onDestroy();
        // Only the listener is cleared, and only if no later launch replaced it. errorListener and
        // scanMode stay static until the next launch.
        if (listener == launchListener) {
            listener = null;
        }
        super.onDestroy();
    }

    private boolean lightOn;

    /**
     * Toggles the flashlight when the light view is clicked. lightOn tracks the state and starts
     * off, and the view's background and selected state follow it.
     */
    public void onLightClick(View view) {
        if (lightOn) {
            view.setBackgroundResource(R.mipmap.zbar_light_nor);
            view.setSelected(false);
            qrCodeView.closeFlashlight();
        } else {
            view.setBackgroundResource(R.mipmap.zbar_light_sel);
            view.setSelected(true);
            qrCodeView.openFlashlight();
        }

        lightOn = !lightOn;
    }
}
