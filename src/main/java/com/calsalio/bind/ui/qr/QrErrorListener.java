/*
 * Callback through which the scanner screens report camera and scan failures.
 */
package com.calsalio.bind.ui.qr;

public interface QrErrorListener {

    void onError(Throwable throwable);
}
