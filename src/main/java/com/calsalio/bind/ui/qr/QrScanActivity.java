/*
 * Scanner screen built on CaptureActivity. A static launch method stores the listener, error
 * listener and mode, then starts the activity. Each decoded code comes back through onScanResult,
 * goes to the listener, is returned as the "qrcode" result extra, and closes the screen. Because
 * the listener is static, only the latest launch's listener is active.
 */
package com.calsalio.bind.ui.qr;

import android.content.Context;
import android.content.Intent;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.calsalio.qrlib.CaptureActivity;

public class QrScanActivity extends CaptureActivity {
    private static final int MODE_SINGLE = 1;
    private static final int MODE_MULTI = 2;
    private static OnQrScanListener listener;
    private static QrErrorListener errorListener;
    private static int scanMode = 0;
    /**
     * Takes a snapshot of the static listener when the system creates this instance, which happens
     * after launchWithConfig has set it; onDestroy compares against this snapshot.
     */
    private final OnQrScanListener launchListener = listener;
    private QRCodeView qrCodeView;
    private boolean lightOn;

    public static void launch(Context context, OnQrScanListener listener) {
        launchWithMode(context, listener, 0);
    }

    public static void launchWithMode(Context context, OnQrScanListener listener, int mode) {
        launchWithConfig(context, listener, null, mode);
    }

    public static void launchWithConfig(Context context, OnQrScanListener listener, QrErrorListener errorListener, int mode) {
        // A new launch replaces the previous listeners. The statics are set before startActivity
        // so the new instance captures them.
        QrScanActivity.listener = listener;
        QrScanActivity.errorListener = errorListener;
        Intent intent = new Intent(context, QrScanActivity.class);
        QrScanActivity.scanMode = mode;
        context.startActivity(intent);
    }

    @Override
    protected void onScanResult(String code) {
        finishWithResult(code);
    }

    public void finishWithResult(String code) {
        if (listener != null) {
            listener.onQrResult(code);
        }
        // A null code still notifies the listener but leaves the result unset, so the caller gets
        // the default RESULT_CANCELED.
        if (code != null) {
            Intent intent = new Intent();
            intent.putExtra("qrcode", code);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the static listener so the finished scan does not keep it alive, unless a later
        // launch replaced it. errorListener and scanMode remain until the next launch.
        if (listener == launchListener) {
            listener = null;
        }
        super.onDestroy();
    }
}
