/*
 * Four Bluetooth version kinds: AP, OTHER, MCU and BLE.
 */
package com.calsalio.bind.ble.util;

/**
 * 描述：蓝牙版本类型
 */

public enum BleVersionType {
    AP,OTHER,MCU,BLE
}
