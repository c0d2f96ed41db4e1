/*
 * Merges the connection events and the link-state code into one listener whose every method
 * defaults to doing nothing. An implementer overrides only the events it handles and can pass one
 * object wherever either kind of listener is wanted.
 */
package com.calsalio.bluetoothbase.callback;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * Listener for both the connection events of a device and its link-state codes. Implement the
 * events you need; the others are ignored.
 */
public interface ConnectStatusListener extends ExtendedConnectListener, StatusListener {

    @Override
    default void onConnectSuccess(BluetoothGatt gatt, int status) {
    }

    @Override
    default void onConnectFailure(BleException exception) {
    }

    @Override
    default void onDisconnect(String devMac) {
    }

    @Override
    default void onReconnect(String devMac) {
    }

    @Override
    default void onReady() {
    }

    @Override
    default void onDenied(String message) {
    }

    /**
     * StatusListener declares onStatus abstract, and this default keeps the listener free of
     * required methods; ConnectStatusCallback makes it abstract once more.
     */
    @Override
    default void onStatus(int status) {
    }
}
