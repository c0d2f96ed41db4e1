/*
 * Base activity for QR screens that reuses the shared scanScreen layout and acts as its own
 * CodeScanView listener. Scanning runs from resume to pause, and each read stops it before
 * onScanResult is called. A subclass that wants another code must start scanning again through
 * getScanView, for example with resumeScan.
 */
package com.calsalio.qrlib;

import android.content.Intent;
import android.os.Bundle;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.qrcodelib.CodeScanView;

/**
 * Base of the binding library's QR screens: a scanning area ({@link CodeScanView}) and a field to
 * type the code in; each code read goes once to {@link #onScanResult(String)}.
 */
public abstract class CaptureActivity extends HetBaseActivity implements CodeScanView.CaptureInterf {

    private CodeScanView scanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanView = new CodeScanView(this);
        scanView.setCaptureInterf(this);
        setContentView(com.calsalio.qrcodelib.CaptureActivity.scanScreen(this, scanView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanView.startScan();
    }

    @Override
    protected void onPause() {
        scanView.stopScan();
        super.onPause();
    }

    public CodeScanView getScanView() {
        return scanView;
    }

    @Override
    public void onCapture(String code) {
        scanView.stopScan();
        onScanResult(code);
    }

    /** A code was read. */
    protected abstract void onScanResult(String result);

    /** Starts target with bundle as its extras. */
    public void jumpToTarget(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        // With a null bundle, the target starts without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
