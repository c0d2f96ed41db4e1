/*
 * Matches the advertised device name, ignoring case and trimming it, and reports the first match
 * once after stopping the scan, setting SCAN_SUCCESS and cancelling pending timeouts.
 */
package com.calsalio.bluetoothbase.callback.scan;

import android.bluetooth.BluetoothDevice;

import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 名称扫描设备回调
 */
public abstract class NameScanCallback extends PeriodScanCallback {

    private String name;

    /**
     * Never reset, so the instance reports a single device at most.
     */
    private AtomicBoolean found = new AtomicBoolean(false);

    /**
     * A null name is rejected here so onLeScan can compare without a check; devices without a name
     * are skipped there.
     */
    public NameScanCallback(String name) {
        this.name = name;
        if (name == null) {
            throw new IllegalArgumentException("start scan, name can not be null!");
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (found.get())
            return;

        if (device == null || device.getName() == null)
            return;

        if (name.equalsIgnoreCase(device.getName().trim())) {
            found.set(true);
            viseBluetooth.stopLeScan(this);
            viseBluetooth.setState(State.SCAN_SUCCESS);
            removeHandlerMsg();
            isScanning.set(false);
            onDeviceFound(new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis()));
        }
    }
}
