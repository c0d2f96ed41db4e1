/*
 * Contract for a Bluetooth manager covering scanning with a timeout, connecting and disconnecting
 * by a MAC string, reporting its State, and sending values with a SendListener. Read data for a
 * DeviceBean is delivered through a registered IBleReadListener. Only signatures are declared
 * here, so all behaviour lies with implementers.
 */
package com.meltezo.ble.base.callback;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.common.State;

/**
 * 蓝牙接口
 */
public interface IBleManager {

    /**
     * 扫描设备
     * @param timeout
     * @param listener
     */
    void scan(int timeout, IScanCallback listener);

    /**
     * 扫描设备
     * @param timeout
     */
    void scan(int timeout);

    /**
     * 停止扫描
     */
    void stopScan();

    /**
     * 连接设备
     */
    void connect(String mac);

    /**
     * 连接设备
     */
    void connect(String mac, final IConnectionCallback listener);

    /**
     * 断开设备连接（蓝牙设备各自实现连接无需实现此方法）
     */
    void disconnect(String mac);

    /**
     * 当前连接状态
     */
    State getState();

    /**
     * 发送数据
     */
    <T> void send(T value, SendListener listener);

    void onDestroy();

    void setReadListener(DeviceBean deviceBean,IBleReadListener listener);

    public void init(Context context);

    public Context getContext();


}
