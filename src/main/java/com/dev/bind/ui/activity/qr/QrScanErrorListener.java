/*
 * Callback that receives the Throwable raised when a QR scan fails.
 */
package com.dev.bind.ui.activity.qr;

public interface QrScanErrorListener {
    void onError(Throwable e);
}
