package com.calsalio.bluetoothbase.a;

import com.calsalio.bluetoothbase.listener.ResultCallback;

/**
 * Data callback of a characteristic read (the read bytes and the gatt status).
 */
public interface a_2<T> extends ResultCallback<T> {
}
