/*
 * Wraps one platform GATT service and, at construction, builds a BleCharacteristic for each
 * characteristic, each wrapping its own descriptors, all sharing the given BleGatt.
 * Characteristics are kept both in platform order and in a map keyed by UUID string; the service
 * itself keeps no reference to the gatt.
 */
package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.util.BleGatt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleService {

    private static final String TAG = "BleService";

    private BluetoothGattService service;
    private List<BleCharacteristic> characteristics = new ArrayList<>();
    private Map<String, BleCharacteristic> characteristicMap = new HashMap<>();

    public BleService(@NonNull BleGatt gatt, @NonNull BluetoothGattService service) {
        this.service = service;

        Log.e(TAG, "Service: " + service.getUuid().toString());

        initCharacteristics(gatt, service);
    }

    private void initCharacteristics(BleGatt gatt, BluetoothGattService service) {
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            BleCharacteristic bleCharacteristic = new BleCharacteristic(gatt, characteristic);
            characteristics.add(bleCharacteristic);
            // A repeated characteristic UUID stays twice in the list, but the map holds only the
            // later wrapper.
            characteristicMap.put(bleCharacteristic.getUuidString(), bleCharacteristic);
        }
    }

    /**
     * Keys come from UUID.toString(), which is lowercase, so an uppercase UUID string returns
     * null.
     */
    public BleCharacteristic getCharacteristic(String uuid) {
        return characteristicMap.get(uuid);
    }

    public List<BleCharacteristic> getCharacteristics() {
        return characteristics;
    }

    public BluetoothGattService getService() {
        return service;
    }

    public UUID getUuid() {
        return service.getUuid();
    }

    public String getUuidString() {
        return service.getUuid().toString();
    }
}
