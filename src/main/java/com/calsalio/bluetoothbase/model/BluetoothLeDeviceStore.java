/*
 * Keeps scan results keyed by address in a LinkedHashMap. Replacing an entry keeps its first
 * insertion position, which preserves the first-seen order. The mutating and reading methods are
 * synchronized on the store, so calls from different threads do not interleave.
 */
package com.calsalio.bluetoothbase.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices found by a scan, one per address (a later sighting replaces the earlier one), in the
 * order first seen.
 */
public class BluetoothLeDeviceStore {

    private final Map<String, BluetoothLeDevice> deviceMap = new LinkedHashMap<>();

    public synchronized void addDevice(BluetoothLeDevice device) {
        // Devices without an address are dropped silently, because the address is the key.
        if (device == null || device.getAddress() == null) {
            return;
        }
        deviceMap.put(device.getAddress(), device);
    }

    public synchronized void removeDevice(BluetoothLeDevice device) {
        if (device != null && device.getAddress() != null) {
            deviceMap.remove(device.getAddress());
        }
    }

    public synchronized void clear() {
        deviceMap.clear();
    }

    public synchronized List<BluetoothLeDevice> getDeviceList() {
        // Returns a snapshot copy, so later adds do not change a list already handed out.
        return new ArrayList<>(deviceMap.values());
    }

    public synchronized int size() {
        return deviceMap.size();
    }

    @Override
    public String toString() {
        return "BluetoothLeDeviceStore" + deviceMap.keySet();
    }
}
