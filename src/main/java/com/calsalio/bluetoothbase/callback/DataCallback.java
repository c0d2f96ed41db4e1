package com.calsalio.bluetoothbase.callback;

import com.calsalio.bluetoothbase.listener.ResultCallback;

/**
 * Receives the bytes of a characteristic read or notification.
 */
public interface DataCallback<T> extends ResultCallback<T> {
}
