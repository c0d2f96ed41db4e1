/*
 * Reports a status, the current packet number and its bytes, or an exception.
 */
package com.calsalio.library.bluetooth.callback;

public interface NotifyCallback {
    void onNotify(int status, int currentPacket, byte[] currentData);
    void onError(Exception exception);
}
