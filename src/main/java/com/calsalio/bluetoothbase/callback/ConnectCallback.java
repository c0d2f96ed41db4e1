package com.calsalio.bluetoothbase.callback;

/**
 * Gatt connection callback: connected, failed, disconnected.
 */
public interface ConnectCallback extends com.calsalio.bluetoothbase.listener.ConnectCallback {
}
