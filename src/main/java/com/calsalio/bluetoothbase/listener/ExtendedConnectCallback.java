package com.calsalio.bluetoothbase.listener;

/**
 * 扩展连接回调
 */

public interface ExtendedConnectCallback extends ConnectCallback {

    /**
     * gatt连接断开并重连
     *
     * @param devMac 设备Mac地址
     */
    void onReconnect(String devMac);

    /**
     * 设备已准备就绪
     */
    void onReady();

    /**
     * 禁止
     *
     * @param code 状态码
     */
    void onDenied(String code);
}
