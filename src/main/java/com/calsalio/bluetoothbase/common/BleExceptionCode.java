/*
 * Each value is the code that one BleException subclass sets in its constructor.
 */
package com.calsalio.bluetoothbase.common;

/**
 * Kind of a BLE failure, carried by every BleException.
 */
public enum BleExceptionCode {
    TIMEOUT,
    CONNECT_ERR,
    GATT_ERR,
    INITIATED_ERR,
    OTHER_ERR
}
