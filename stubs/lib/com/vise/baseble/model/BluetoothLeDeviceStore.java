// Stand-in for ViseBle (com.vise.baseble.model.BluetoothLeDeviceStore): the devices a scan has found, by address.
package com.vise.baseble.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BluetoothLeDeviceStore {
    private final Map<String, BluetoothLeDevice> devices = new LinkedHashMap<>();

    public synchronized void addDevice(BluetoothLeDevice device) {
        if (device != null) {
            devices.put(device.getAddress(), device);
        }
    }

    public synchronized void clear() {
        devices.clear();
    }

    public synchronized List<BluetoothLeDevice> getDeviceList() {
        return new ArrayList<>(devices.values());
    }

    @Override
    public synchronized String toString() {
        return devices.values().toString();
    }
}
