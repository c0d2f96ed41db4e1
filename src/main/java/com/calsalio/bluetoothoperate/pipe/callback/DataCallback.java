/*
 * Callback that adds onData to BleCallback, delivering a result of caller-chosen type T.
 */
package com.calsalio.bluetoothoperate.pipe.callback;

import com.calsalio.bluetoothbase.callback.BleCallback;

public interface DataCallback<T> extends BleCallback {
    void onData(T data);
}
