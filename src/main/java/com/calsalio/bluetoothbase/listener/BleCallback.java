package com.calsalio.bluetoothbase.listener;

/**
 * Result of a BLE task: onSuccess(result, type) or onFailure(exception).
 */
public interface BleCallback<T> extends ResultCallback<T> {
}
