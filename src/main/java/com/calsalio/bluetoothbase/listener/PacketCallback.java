package com.calsalio.bluetoothbase.listener;

/**
 * 蓝牙接收回调
 */

public interface PacketCallback {

    /**
     * 接收
     *
     * @param data 接收的数据
     */
    void onReceive(byte[] data);

    /**
     * 发送
     *
     * @param data 数据
     */
    void onSend(byte[] data);

    /**
     * 接收
     *
     *
     * @param data 接收的数据
     */
    void onResponse(byte[] data);
}
