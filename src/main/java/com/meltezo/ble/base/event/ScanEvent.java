/*
 * Reports a scan's state: the store of found devices plus separate timeout and finish flags, both
 * false until set. Setters return this for chaining.
 */
package com.meltezo.ble.base.event;

import com.vise.baseble.model.BluetoothLeDeviceStore;

/**
 * 蓝牙扫描结果返回实体类
 */

public class ScanEvent implements IEvent {
    private BluetoothLeDeviceStore bluetoothLeDeviceStore;
    /**
     * Independent of isScanFinish; a sender may set either flag or both.
     */
    private boolean isScanTimeout;
    private boolean isScanFinish;

    public BluetoothLeDeviceStore getBluetoothLeDeviceStore() {
        return bluetoothLeDeviceStore;
    }

    public ScanEvent setBluetoothLeDeviceStore(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
        this.bluetoothLeDeviceStore = bluetoothLeDeviceStore;
        return this;
    }

    public boolean isScanTimeout() {
        return isScanTimeout;
    }

    public ScanEvent setScanTimeout(boolean scanTimeout) {
        isScanTimeout = scanTimeout;
        return this;
    }

    public boolean isScanFinish() {
        return isScanFinish;
    }

    public ScanEvent setScanFinish(boolean scanFinish) {
        isScanFinish = scanFinish;
        return this;
    }
}
