/*
 * Labels the kind of device data or Bluetooth event being delivered.
 */
package com.calsalio.device.sdk.bean;

/**
 * @desc  设备数据类型
 */
public enum  DevType {

    DEV_CONFIG,
    DEV_RUN,
    DEV_ERR,
    DEV_BLE_DATA,
    DEV_BLE_ERR,
    DEV_BLE_READY,
    DEV_BLE_ONPOWER,
    DEV_BLE_RECONNECT
}
