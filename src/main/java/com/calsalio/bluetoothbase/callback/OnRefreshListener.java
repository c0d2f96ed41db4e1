package com.calsalio.bluetoothbase.callback;

import com.calsalio.bluetoothbase.listener.ConnectCallback;

/**
 * Gatt connection listener: connected, failed, disconnected.
 */
public interface OnRefreshListener extends ConnectCallback {
}
