/*
 * Meets the module QR scanner contract by delegating to QrCodeSDK. startScan and restartScan
 * differ only in the SDK entry point and its trailing arguments, and both forward results and
 * camera errors to the optional callback.
 */
package com.calsalio.bind.ui.v4;

import android.app.Activity;

import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.bind.sdk.qrcode.callback.QrErrorListener;
import com.calsalio.module.api.qr.QrScanCallback;
import com.calsalio.module.api.qr.QrScanner;

public class QrScanApi implements QrScanner {
    @Override
    public void startScan(Activity act, final QrScanCallback callback) {
        QrCodeSDK.getInstance().startScanImpl(act, new OnQrScanListener() {
            @Override
            public boolean onQrResult(String result) {
                // Each decoded string goes to onQrScanResult, and true is always returned to the
                // SDK whatever the callback does.
                if(callback != null){
                    callback.onQrScanResult(result);
                }
                return true;
            }
        }, new QrErrorListener() {
            @Override
            public void onError(Throwable e) {
                // Scanner errors are reported through onScanQRCodeOpenCameraError; a null callback
                // silently drops both results and errors.
                if(callback != null){
                    callback.onScanQRCodeOpenCameraError(e);
                }
            }
        },0,true,true);
    }

    @Override
    public void restartScan(Activity act, final QrScanCallback callback) {
        // Uses the SDK's error-callback entry point, which takes fewer fixed arguments than the
        // one startScan uses.
        QrCodeSDK.getInstance().startScanWithErrorCallback(act, new OnQrScanListener() {
            @Override
            public boolean onQrResult(String result) {
                if(callback != null){
                    callback.onQrScanResult(result);
                }
                return true;
            }
        }, new QrErrorListener() {
            @Override
            public void onError(Throwable e) {
                if(callback != null){
                    callback.onScanQRCodeOpenCameraError(e);
                }
            }
        }, 0);
    }
}
