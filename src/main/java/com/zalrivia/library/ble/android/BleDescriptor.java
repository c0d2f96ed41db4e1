/*
 * Wraps one platform GATT descriptor with the BleGatt it belongs to. Every value change, including
 * the notification switch, stores the bytes on the descriptor and then passes this wrapper to
 * gatt.enqueue.
 */
package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.util.BleGatt;

import java.util.UUID;

public class BleDescriptor {

    private static final String TAG = "BleDescriptor";

    private BluetoothGattDescriptor descriptor;

    private BleGatt gatt;

    public BleDescriptor(@NonNull BleGatt gatt, @NonNull BluetoothGattDescriptor descriptor) {
        this.descriptor = descriptor;
        this.gatt = gatt;
        Log.e(TAG, "====BleDescriptor: " + descriptor.getUuid().toString());

    }

    /**
     * true writes ENABLE_NOTIFICATION_VALUE and false writes DISABLE_NOTIFICATION_VALUE; both go
     * through setValue.
     */
    public void setNotification(boolean enable) {
        setValue(enable? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE:BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }
    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    public UUID getUuid() {
        return descriptor.getUuid();
    }

    public String getUuidString() {
        return descriptor.getUuid().toString();
    }

    public void setValue(byte[] value) {
        descriptor.setValue(value);
        gatt.enqueue(this);
    }

}
