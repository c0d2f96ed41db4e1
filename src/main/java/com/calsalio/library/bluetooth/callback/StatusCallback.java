/*
 * Receives an integer status change, or an exception.
 */
package com.calsalio.library.bluetooth.callback;

public interface StatusCallback {
    void onStatusChanged(int status);
    void onError(Exception exception);
}
