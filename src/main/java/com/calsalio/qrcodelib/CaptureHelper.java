/*
 * Registers itself as the CodeScanView's listener, replacing any earlier one, and passes each code
 * to the activity's onScanResult. Unless continuous scan is on, it stops scanning first. The
 * activity forwards resume, pause and destroy here to start and stop the camera.
 */
package com.calsalio.qrcodelib;

/**
 * Links a {@link CodeScanView} to its {@link CaptureActivity}: codes read by the view go to
 * {@link CaptureActivity#onScanResult(String)}; unless continuous scan is on, scanning stops after
 * the first code.
 */
public class CaptureHelper implements CodeScanView.CaptureInterf {

    private final CaptureActivity activity;
    private final CodeScanView scanView;
    /**
     * Off by default, so one code is delivered per resume.
     */
    private boolean continuousScan;

    public CaptureHelper(CaptureActivity activity, CodeScanView scanView) {
        this.activity = activity;
        this.scanView = scanView;
        scanView.setCaptureInterf(this);
    }

    /**
     * @param continuous true to keep scanning after a code was read
     */
    public void setContinuousScan(boolean continuous) {
        this.continuousScan = continuous;
    }

    public boolean isContinuousScan() {
        return continuousScan;
    }

    @Override
    public void onCapture(String code) {
        if (!continuousScan) {
            // Stopping before the call means that codes decoded while onScanResult runs are
            // dropped by onDecoded.
            scanView.stopScan();
        }
        activity.onScanResult(code);
    }

    public void onResume() {
        scanView.startScan();
    }

    public void onPause() {
        scanView.stopScan();
    }

    public void onDestroy() {
        scanView.stopScan();
        scanView.closeFlashlight();
    }
}
