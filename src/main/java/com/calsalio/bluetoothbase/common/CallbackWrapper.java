/*
 * Holds one pipe's registration: a callback, the characteristic or descriptor it listens on, and
 * the data direction. Each setter returns the wrapper, so a registration can be built in one
 * chained expression. The two matches methods decide whether an incoming gatt event belongs to
 * this wrapper. They compare UUIDs rather than object identity, so a characteristic object fetched
 * again from the gatt still matches.
 */
package com.calsalio.bluetoothbase.common;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.calsalio.bluetoothbase.callback.BleCallback;

import java.util.UUID;

/**
 * A pipe's registration with the BLE client: which characteristic (or descriptor) and data
 * direction it waits for, and the callback that gets the bytes.
 */
public class CallbackWrapper {

    private BleCallback callback;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattDescriptor descriptor;
    /**
     * Defaults to IN, so a wrapper built without setDataType waits for notifications.
     */
    private DataType dataType = DataType.IN;

    public BleCallback getCallback() {
        return callback;
    }

    public CallbackWrapper setCallback(BleCallback callback) {
        this.callback = callback;
        return this;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public CallbackWrapper setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        return this;
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    public CallbackWrapper setDescriptor(BluetoothGattDescriptor descriptor) {
        this.descriptor = descriptor;
        return this;
    }

    public DataType getDataType() {
        return dataType;
    }

    public CallbackWrapper setDataType(DataType dataType) {
        this.dataType = dataType;
        return this;
    }

    /** Whether a gatt event on this characteristic and of this direction is for this wrapper. */
    public boolean matches(BluetoothGattCharacteristic c, DataType type) {
        // The direction is checked first, so an IN wrapper never answers a READ or OUT event on
        // the same characteristic.
        if (type != dataType || c == null || characteristic == null) {
            return false;
        }
        UUID a = characteristic.getUuid();
        // A stored characteristic without a UUID matches nothing.
        return a != null && a.equals(c.getUuid());
    }

    /** Whether a descriptor write is for this wrapper. */
    public boolean matches(BluetoothGattDescriptor d) {
        // Descriptor events count only for OUT wrappers; an IN or READ wrapper never matches one.
        if (dataType != DataType.OUT || d == null) {
            return false;
        }
        if (descriptor != null) {
            // With a stored descriptor, the UUIDs must be equal. When both descriptors know their
            // characteristic, the characteristic UUIDs must be equal too; a missing parent on
            // either side counts as a match.
            return descriptor.getUuid().equals(d.getUuid())
                    && (descriptor.getCharacteristic() == null || d.getCharacteristic() == null
                    || descriptor.getCharacteristic().getUuid().equals(d.getCharacteristic().getUuid()));
        }
        // Without a stored descriptor, a write to any descriptor under the same characteristic
        // matches. For example, a wrapper on characteristic X matches every descriptor of X.
        return characteristic != null && d.getCharacteristic() != null
                && characteristic.getUuid().equals(d.getCharacteristic().getUuid());
    }
}
