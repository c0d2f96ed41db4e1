/*
 * Single entry point through which the pipes write characteristics. It forwards to the shared
 * ViseBluetooth instance and returns that call's boolean result unchanged.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.common.CallbackWrapper;

/**
 * Gatt operations of the pipes, through the shared BLE client (which routes the answer to the
 * pipe's wrapper).
 */
final class GattHelper {

    private GattHelper() {
    }

    static boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                       byte[] data, CallbackWrapper wrapper) {
        return ViseBluetooth.getInstance().writeCharacteristic(gatt, characteristic, data, wrapper);
    }
}
