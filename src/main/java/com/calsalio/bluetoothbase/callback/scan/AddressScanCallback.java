/*
 * Stops at the first advertisement whose address equals a given one, ignoring case and trimming
 * the device's address. On a match it stops the scan, clears the shared scanning flag, sets
 * SCAN_SUCCESS and cancels pending timeouts before calling onDeviceFound once.
 */
package com.calsalio.bluetoothbase.callback.scan;

import android.bluetooth.BluetoothDevice;

import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 地址扫描回调
 */
public abstract class AddressScanCallback extends PeriodScanCallback {

    private String address;
    /**
     * Only ever set to true, so one instance reports at most one device; later results, even from
     * a new scan, are ignored.
     */
    private AtomicBoolean found = new AtomicBoolean(false);

    public AddressScanCallback(String address) {
        this.address = BleUtil.formatAddress(address);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Logc.print("tester:--------onLeScan-------" + device.getAddress());
        if (found.get()) {
            return;
        }
        if (device.getAddress() == null)
            return;

        if (address.equalsIgnoreCase(device.getAddress().trim())) {
            found.set(true);
            viseBluetooth.stopLeScan(this);
            isScanning.set(false);
            viseBluetooth.setState(State.SCAN_SUCCESS);
            removeHandlerMsg();
            onDeviceFound(new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis()));
        }
    }

}
