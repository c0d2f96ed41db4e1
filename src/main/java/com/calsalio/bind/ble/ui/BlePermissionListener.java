/*
 * Callbacks ShadowBleActivity fires when enabling Bluetooth is granted or refused.
 */
package com.calsalio.bind.ble.ui;

/**
 * <p>描述：蓝牙检查监听</p>
 */
public interface BlePermissionListener {
    public void onPermissionGranted();

    public void onPermissionRefused();
}
