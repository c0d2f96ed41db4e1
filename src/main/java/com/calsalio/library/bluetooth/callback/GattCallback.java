/*
 * Connection callback, generic over the device type, that gets the BluetoothGatt with a read
 * status or a new connection state, plus errors and completion.
 */
package com.calsalio.library.bluetooth.callback;

import android.bluetooth.BluetoothGatt;

public interface GattCallback<T> {
    void onCharacteristicRead(boolean discover,
    T device,
    BluetoothGatt gatt,
    int status);

    void onConnectionStateChanged(
    T device,
    BluetoothGatt gatt,
    int newState);

    void onError(
    T device,Exception e);

    void onComplete();
}
