/*
 * Receives the signal strength as an integer, or an exception.
 */
package com.calsalio.library.bluetooth.callback;

/**
 * Description: RSSI 信号强度回调
 */
public interface RssiCallback {
    void onRssi(int rssi);
    void onError(Exception exception);
}
