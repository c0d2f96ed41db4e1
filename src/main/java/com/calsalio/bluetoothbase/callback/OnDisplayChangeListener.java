package com.calsalio.bluetoothbase.callback;

import com.calsalio.bluetoothbase.listener.ResultCallback;

/**
 * Result of a BLE task (a command sent to a device, a write, a notification):
 * onSuccess(result, type) or onFailure(exception).
 */
public interface OnDisplayChangeListener<T> extends BleCallback<T> {
}
