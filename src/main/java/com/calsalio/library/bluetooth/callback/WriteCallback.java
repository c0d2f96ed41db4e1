/*
 * Receives a byte array value, or an exception.
 */
package com.calsalio.library.bluetooth.callback;

public interface WriteCallback {
    void onValue(byte[] data);
    void onError(Exception exception);
}
