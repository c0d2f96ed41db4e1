package com.calsalio.bluetoothbase.callback;

import com.calsalio.bluetoothbase.listener.ResultCallback;

/**
 * Result of one gatt operation (read, write, notify): onSuccess(value, gattStatus) or onFailure.
 */
public interface IBleCallback<T> extends ResultCallback<T> {
}
