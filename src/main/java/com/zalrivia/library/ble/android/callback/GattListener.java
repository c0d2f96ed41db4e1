/*
 * Receives connection events; BleGatt reports readiness, errors and disconnection here.
 */
package com.zalrivia.library.ble.android.callback;

public interface GattListener {

    void onReady();

    void onError(int errCode, String errMsg);

    void onDisconnected();
    void onConnected();
}
