/*
 * Starts a scan from a Context, with result and error listeners, a camera type, and flash and
 * gallery flags.
 */
package com.calsalio.bind.sdk.qrcode.callback;

import android.content.Context;

/**
 * 启动扫码动作
 */
public interface QrScanStarter {
    void start(Context context, OnQrScanListener listener, QrErrorListener errorListener,
               int cameraType, boolean needFlash, boolean ignoreGalley);
}
