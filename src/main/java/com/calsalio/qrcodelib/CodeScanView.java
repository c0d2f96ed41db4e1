/*
 * Wraps a ZXingView, laid over a hint text, and filters what it reads: decoded results and typed
 * codes both pass through onDecoded, which hands them to the listener only while scanning is set.
 * startScan and stopScan set that flag and start or stop the camera. The flashlight uses its own
 * Camera in torch mode, opened on demand and released on close or when the view leaves the window.
 */
package com.calsalio.qrcodelib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * The scanning area. While scanning, every code handed to {@link #onDecoded(String)} by the
 * decoder (or typed in) is passed to the capture listener; stopScan/resumeScan pause and resume
 * delivery. The flashlight is the camera torch when the device has one.
 */
public class CodeScanView extends FrameLayout {

    /** Receives each code read while scanning. */
    public interface CaptureInterf {
        void onCapture(String code);
    }

    private CaptureInterf captureInterf;
    /**
     * Set by startScan and cleared by stopScan; onDecoded delivers only while it is true.
     */
    private boolean scanning;
    /**
     * Requested torch state, reset to false when the device has no flash or turning the torch on
     * fails.
     */
    private boolean flashOn;
    /**
     * Separate camera held only while the torch is on.
     */
    private Camera torchCamera;
    /** The camera: the BGAQRCode reader, which sees the run's image (bga.qrcode.image) as the QR login's does. */
    private final ZXingView camera;

    public CodeScanView(Context context) {
        this(context, null);
    }

    public CodeScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setText(R.string.clink_qr_empty_hint);
        // The hint is added first, so the camera view added after it is drawn over it.
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        camera = new ZXingView(context, null);
        // Only successful reads are used; the brightness and camera-error callbacks do nothing.
        camera.setDelegate(new QRCodeView.Delegate() {
            public void onScanQRCodeSuccess(String result) {
                onDecoded(result);
            }

            public void onCameraAmbientBrightnessChanged(boolean isDark) {
            }

            public void onScanQRCodeOpenCameraError() {
            }
        });
        addView(camera, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCaptureInterf(CaptureInterf captureInterf) {
        this.captureInterf = captureInterf;
    }

    public void startScan() {
        scanning = true;
        camera.startSpotAndShowRect();
    }

    public void resumeScan() {
        // Same as startScan, so after a stop the camera is started again.
        startScan();
    }

    public void stopScan() {
        scanning = false;
        camera.stopCamera();
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * A code was read: delivered to the listener when scanning.
     *
     * @return true when it was delivered
     */
    public boolean onDecoded(String code) {
        // A code is dropped when scanning is off, no listener is set, or the code is null.
        if (!scanning || captureInterf == null || code == null) {
            return false;
        }
        captureInterf.onCapture(code);
        return true;
    }

    public void openFlashlight() {
        setTorch(true);
    }

    public void closeFlashlight() {
        setTorch(false);
    }

    public boolean isFlashlightOn() {
        return flashOn;
    }

    @SuppressWarnings("deprecation")
    private void setTorch(boolean on) {
        // Asking for the current state again does nothing, so repeated closes release nothing
        // twice.
        if (on == flashOn) {
            return;
        }
        flashOn = on;
        // On devices without a flash, the request ends here and the state stays off.
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashOn = false;
            return;
        }
        try {
            if (on) {
                // Camera.open() takes the first back-facing camera and can throw, for instance
                // when the camera is in use; the catch below handles that.
                torchCamera = Camera.open();
                Camera.Parameters parameters = torchCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                torchCamera.setParameters(parameters);
                torchCamera.startPreview();
            } else if (torchCamera != null) {
                torchCamera.stopPreview();
                torchCamera.release();
                torchCamera = null;
            }
        } catch (RuntimeException e) {
            // Any camera failure releases what was opened and leaves the torch recorded as off.
            if (torchCamera != null) {
                torchCamera.release();
            }
            torchCamera = null;
            flashOn = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Turning the torch off here releases its camera whenever the view goes away, even when
        // closeFlashlight was never called.
        closeFlashlight();
        super.onDetachedFromWindow();
    }
}
