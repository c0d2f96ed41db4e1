/*
 * Reports each device found, a scan timeout, or a failure message.
 */
package com.calsalio.library.connect.listener;

public interface ScanCallback2<T> {
    void onDeviceFound(T device);
    void scanTimeout();
    void onScanFail(String errorMsg);
}
