package com.calsalio.library.bluetooth;

import android.content.Context;

import com.calsalio.library.bluetooth.callback.GattCallback;
import com.calsalio.library.bluetooth.transfer.ResultCallback;
import com.calsalio.library.bluetooth.transfer.TransferListener;

/**
 * Uses the opposite generic roles from BleDeviceManager: here T is the connected entity and Q is
 * the cached one.
 */
public interface BleConnector<T,Q> {
    /**
     * 初始化并设置监听器
     * @param appContext 应用上下文
     * @param onResultListener 蓝牙结果监听器
     */
    void initialize( Context appContext,TransferListener onResultListener);

    /**
     * 设置扫描监听器
     * @param scanListener 扫描监听器
     */
void setScanListener(ResultCallback<T> scanListener);

    /**
     * 根据地址连接蓝牙设备
     * @param address 蓝牙地址
     * @param gattCallback 连接回调
     */
void connectByAddress(String address, final GattCallback gattCallback);

    /**
     * 连接蓝牙设备
     * @param entity 多功能蓝牙信息
     * @param gattCallback 连接回调
     */
void connectDevice(T entity, final GattCallback gattCallback);

    /**
     * 缓存设备信息
     * @param entity 设备信息
     */
void cacheDevice(Q entity);

    /**
     * 移除特定设备
     * @param device 设备
     */
void removeDevice(Q device);

    /**
     * 停止扫描蓝牙设备
     */
    void stopScan();

    /**
     * 判断设备是否已连接
     * @param device 蓝牙设备实体对象
     * @return 是否已连接
     */
boolean isDeviceConnected(T device);

    /**
     * 是否已连接
     * @param address
     * @return
     */
    boolean isConnectedAddress(String address);

    /**
     * 连接蓝牙设备
     * @param device 蓝牙设备实体对象
     */
    void connectDevice(T device);

    /**
     * 断开连接
     * @param address 蓝牙地址
     */
     void disconnect(String address);

    /**
     * 断开所有连接
     */
    void destroy();
}
