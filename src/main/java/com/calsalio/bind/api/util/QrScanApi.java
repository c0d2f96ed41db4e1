/*
 * Implements QrScanner by delegating to the QrCodeSDK singleton. Both methods wrap the
 * QrScanCallback in a result listener and an error listener, so decoded text goes to
 * onQrScanResult and camera errors go to onScanQRCodeOpenCameraError. startScan calls
 * startScanImpl with the extra arguments 0, true and true, while restartScan calls
 * startScanWithErrorCallback with 0.
 */
package com.calsalio.bind.api.util;

import android.app.Activity;

import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.bind.sdk.qrcode.callback.QrErrorListener;
import com.calsalio.module.api.qr.QrScanCallback;
import com.calsalio.module.api.qr.QrScanner;

public class QrScanApi implements QrScanner {

    @Override
    public void startScan(Activity context, final QrScanCallback callback) {
        QrCodeSDK.getInstance().startScanImpl(context, new OnQrScanListener() {
            @Override
            public boolean onQrResult(String result) {
                // A null callback drops the result, but the listener still returns true to the
                // SDK.
                if (callback != null) {
                    callback.onQrScanResult(result);
                }
                return true;
            }

        }, new QrErrorListener() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onScanQRCodeOpenCameraError(e);
                }
            }
        }, 0, true, true);
    }

    @Override
    public void restartScan(Activity context, final QrScanCallback callback) {
        // Uses the same listeners as startScan but a different SDK entry point with fewer
        // arguments.
        QrCodeSDK.getInstance().startScanWithErrorCallback(context, new OnQrScanListener() {
            @Override
            public boolean onQrResult(String result) {
                if (callback != null) {
                    callback.onQrScanResult(result);
                }
                return true;
            }

        }, new QrErrorListener() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onScanQRCodeOpenCameraError(e);
                }
            }
        }, 0);
    }
}
