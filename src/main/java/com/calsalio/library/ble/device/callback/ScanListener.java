/*
 * Callbacks for scan results, scan progress, signal changes as RSSI with distance, and error codes
 * with messages.
 */
package com.calsalio.library.ble.device.callback;

public interface ScanListener {

    void onScanResult(Object o);
    void onScanProgress(int progress);
    void onSignalChanged(float rssi, float distance);
    //arg errorCode   :错误码
    //arg errorMessage:日志信息
    void onErrorCode(int errorCode, String errorMessage);
}
