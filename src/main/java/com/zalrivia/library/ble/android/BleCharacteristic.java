/*
 * Wraps one platform GATT characteristic with the BleGatt it belongs to, and builds a
 * BleDescriptor for each of its descriptors at construction. Listener registration, notification
 * switching and value writes all go through that shared BleGatt.
 */
package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.callback.DataCallback;
import com.zalrivia.library.ble.android.util.BleGatt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleCharacteristic {

    private static final String TAG = "BleCharacteristic";

    private BluetoothGattCharacteristic characteristic;

    private BleGatt gatt;
    
    private List<BleDescriptor> descriptors = new ArrayList<>();
    private Map<String, BleDescriptor> descriptorMap = new HashMap<>();

    public BleCharacteristic(@NonNull BleGatt gatt, @NonNull BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        this.gatt = gatt;

        Log.e(TAG, "==BleCharacteristic: " + characteristic.getUuid().toString());

        // The list keeps the platform order. The map is keyed by the lowercase UUID.toString(), so
        // a repeated UUID stays twice in the list but the map keeps only the later wrapper.
        for(BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
            BleDescriptor bleDescriptor = new BleDescriptor(gatt, descriptor);
            descriptors.add(bleDescriptor);
            descriptorMap.put(bleDescriptor.getUuidString(), bleDescriptor);
        }
    }

    /**
     * Registers the callback with the gatt for this characteristic under callbackKey; no bytes are
     * written here.
     */
    public void write(String callbackKey, DataCallback callback) {
        gatt.addListener(characteristic, callbackKey, callback);
    }

    /**
     * Removes the listener registered for this characteristic under callbackKey; nothing is read.
     */
    public void read(String callbackKey) {
        gatt.removeListener(characteristic, callbackKey);
    }

    public boolean setNotification(boolean enable) {
        // Client Characteristic Configuration descriptor
        BleDescriptor bleDescriptor = getDescriptor("00002902-0000-1000-8000-00805f9b34fb");
        // The descriptor value is written first, then the gatt is asked to switch notifications.
        // Without the descriptor, false is returned and nothing is touched.
        if(bleDescriptor != null) {
            bleDescriptor.setNotification(enable);
            return gatt.setNotification(characteristic, enable);
        }
        return false;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BleDescriptor getDescriptor(String uuid) {
        return descriptorMap.get(uuid);
    }

    public List<BleDescriptor> getDescriptors() {
        return descriptors;
    }

    public UUID getUuid() {
        return characteristic.getUuid();
    }

    public String getUuidString() {
        return characteristic.getUuid().toString();
    }

    /**
     * The value is stored on the characteristic before enqueue receives this wrapper.
     */
    public void setValue(byte[] value) {
        characteristic.setValue(value);
        gatt.enqueue(this);
    }
}
