/*
 * Single-method callback that receives a Throwable from scanning code.
 */
package com.calsalio.bind.sdk.qrcode.callback;

public interface QrErrorListener {
    void onError(Throwable e);
}
