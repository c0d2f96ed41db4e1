/*
 * Carries the result of a Bluetooth write callback: a success flag, the bytes, the device and the
 * GATT channel. Each setter returns this, so an event can be built in one chain, e.g. new
 * CallbackDataEvent().setSuccess(true).setData(bytes). Setters store references as given, so the
 * byte array is shared with the caller.
 */
package com.meltezo.ble.base.event;

import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.model.BluetoothLeDevice;

/**
 * 写描述回调数据EventBus
 */

public class CallbackDataEvent implements IEvent{
    /**
     * Defaults to false until setSuccess is called.
     */
    private boolean isSuccess;
    private byte[] data;
    private BluetoothLeDevice bluetoothLeDevice;
    private BluetoothGattChannel bluetoothGattChannel;

    public BluetoothGattChannel getBluetoothGattChannel() {
        return bluetoothGattChannel;
    }

    public CallbackDataEvent setBluetoothGattChannel(BluetoothGattChannel bluetoothGattChannel) {
        this.bluetoothGattChannel = bluetoothGattChannel;
        return this;
    }

    public byte[] getData() {
        return data;
    }

    public CallbackDataEvent setData(byte[] data) {
        this.data = data;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public CallbackDataEvent setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public BluetoothLeDevice getBluetoothLeDevice() {
        return bluetoothLeDevice;
    }

    public CallbackDataEvent setBluetoothLeDevice(BluetoothLeDevice bluetoothLeDevice) {
        this.bluetoothLeDevice = bluetoothLeDevice;
        return this;
    }
}
