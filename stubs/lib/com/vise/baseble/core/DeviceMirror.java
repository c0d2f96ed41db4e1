// Stand-in for ViseBle (com.vise.baseble.core.DeviceMirror): a connected device and its GATT client.
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;

import com.vise.baseble.model.BluetoothLeDevice;

public class DeviceMirror {
    private final BluetoothLeDevice bluetoothLeDevice;
    private BluetoothGatt bluetoothGatt;

    public DeviceMirror(BluetoothLeDevice bluetoothLeDevice) {
        this.bluetoothLeDevice = bluetoothLeDevice;
    }

    public BluetoothLeDevice getBluetoothLeDevice() {
        return bluetoothLeDevice;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
    }
}
