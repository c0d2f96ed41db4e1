package com.calsalio.bluetoothbase.listener;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * 连接回调
 */

public interface ConnectCallback {

    /**
     * gatt连接成功
     *
     * @param gatt     gatt
     * @param status   状态码
     */
    void onConnectSuccess(BluetoothGatt gatt, int status);

    /**
     * gatt连接失败
     *
     * @param exception 异常
     */
    void onConnectFailure(BleException exception);

    /**
     * gatt连接断开
     *
     * @param devMac 设备Mac地址
     */
    void onDisconnect(String devMac);


}
