package com.calsalio.bluetoothbase.callback;

import com.calsalio.bluetoothbase.listener.ResultCallback;

/**
 * Callback of a data pipe: the value that arrived (or was written) and its data type, or the failure.
 */
public interface BleCallback<T> extends ResultCallback<T> {
}
