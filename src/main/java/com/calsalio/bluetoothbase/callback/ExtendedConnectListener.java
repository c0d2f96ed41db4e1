package com.calsalio.bluetoothbase.callback;

/**
 * Connection listener that is also told about reconnects, readiness and denied permissions.
 */
public interface ExtendedConnectListener extends OnRefreshListener {

    /** The gatt link dropped and is being connected again. */
    void onReconnect(String devMac);

    /** The device's pipes are set up and it takes commands. */
    void onReady();

    /** Bluetooth/location permission or switch was refused. */
    void onDenied(String message);
}
