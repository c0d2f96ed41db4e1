package com.calsalio.bluetoothbase.listener;

/**
 * Gatt connection listener: connected, failed, disconnected.
 */
public interface OnRefreshListener extends ConnectCallback {
}
