package com.calsalio.library.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.calsalio.library.bluetooth.callback.DataCallback;
import com.calsalio.library.bluetooth.callback.GattCallback;
import com.calsalio.library.bluetooth.callback.NotifyCallback;
import com.calsalio.library.bluetooth.callback.ReadCallback;
import com.calsalio.library.bluetooth.callback.RssiCallback;
import com.calsalio.library.bluetooth.callback.StatusCallback;
import com.calsalio.library.bluetooth.callback.WriteCallback;
import com.calsalio.library.bluetooth.transfer.ResultCallback;

import java.util.List;

/**
 * 蓝牙管理器,主要负责蓝牙设备的扫描，连接，读写操作，通知等功能
 * @param <T>
 */
public interface BleDeviceManager<T,Q> {

    /**
     * 设置扫描监听器
     * @param scanListener 扫描监听器
     */
    void setScanListener(ResultCallback<Q> scanListener);

    /**
     * 根据地址连接蓝牙设备
     * @param address 蓝牙地址
     * @param gattCallback 连接回调
     */
    void connectByAddress(String address, final GattCallback gattCallback);

    /**
     * 连接蓝牙设备
     * @param device 多功能蓝牙信息
     * @param gattCallback 连接回调
     */
    void connectDevice(Q device, final GattCallback gattCallback);

    /**
     * Takes T while the other device methods take Q, so the cached entity type can differ from the
     * connected device type.
     */
    void cacheDevice(T entity);

    /**
     * 停止扫描蓝牙设备
     */
    void stopScan();

    /**
     * 断开所有连接
     */
    void destroy();

    /*
     * 获取已连接设备列表
     */
    List<Q> getConnectedDevices();

    /**
     * 判断设备是否已连接
     * @param device 蓝牙设备实体对象
     * @return 是否已连接
     */
    boolean isDeviceBonded(Q device);

    /**
     * 移除设备
     * @param device
     */
    void removeDevice(Q device);

    /**
     * 是否已连接
     * @param address
     * @return
     */
    boolean isConnectedAddress(String address);

    /**
     * 获取蓝牙适配器，一些蓝牙操作方法需要用到
     * @return 蓝牙适配器
     */
    BluetoothAdapter getBluetoothAdapter();

    /**
     * 请求设置MTU
     * @param device     蓝牙实体对象
     * @param mtu        最大传输单元
     * @param mCallback  设置状态回调
     */
    void requestMtu(Q device,
                    int mtu, final StatusCallback mCallback);

    /**
     * 向蓝牙设备发送数据，并设置数据接收通知
     * @param device
     * @param serviceUUID
     * @param characterUUID
     * @param data
     * @param enable
     * @param notifyCallback
     */
    void sendData(Q device,
                  String serviceUUID,
                  String characterUUID,
                  byte[] data,
                  boolean enable,
                  final NotifyCallback notifyCallback);

    /**
     * 读取指定服务和特征的数据
     * @param device         蓝牙设备实体
     * @param serviceUUID    特征服务UUID
     * @param characterUUID  特征UUID
     * @param writeCallback  数据回调
     */
    void readCharacteristic(Q device,
                            String serviceUUID,
                            String characterUUID,
                            final WriteCallback writeCallback);

    // 启用特征通知
    void enableNotify(Q device,
                      String serviceUuid,
                      String characteristicUuid,
                      DataCallback callback);


    /**
     * 设置指定服务和特征的通知状态
     * @param device         蓝牙设备实体
     * @param serviceUUID    特征服务UUID
     * @param characterUUID  特征UUID
     * @param enable         通知状态
     * @param dataCallback   数据回调
     */
    void setNotification(
                         Q device,
                         String serviceUUID,
                         String characterUUID,
                         boolean enable,
                         final DataCallback dataCallback);



    /**
     * 判断指定特征的通知是否已启用
     * @param device         蓝牙设备实体
     * @param serviceUUID    特征服务UUID
     * @param characterUUID  特征UUID
     * @return               是否已启用通知
     */
    boolean isNotifying(
                        Q device,
                        String serviceUUID,
                        String characterUUID);

    /**
     * 发送数据到蓝牙设备
     * @param device              蓝牙设备实体
     * @param serviceUuid         特征服务UUID
     * @param characteristicUUID  特征UUID
     * @param data                要发送的数据
     * @param callback            通知回调
     */
    void writeValue(Q device,
                    String serviceUuid,
                    String characteristicUUID,
                    byte[] data,
                    NotifyCallback callback) ;


    // 启用/禁用描述符通知
    void writeDescriptor(Q device,
                         String serviceUuid,
                         String characteristicUuid,
                         boolean enable,
                         final ReadCallback readCallback);


    // 分包发送并设置通知
    void writeDataWithTimeout(Q device,
                              String serviceUuid,
                              String characteristicUuid,
                              byte[] data,
                              boolean needsSplit,      // 是否需要分包发送
                              boolean enableNotify,    // 是否自动启用通知
                              long timeout,            // 自定义超时
                              NotifyCallback callback);

    /**
     * 设置描述符通知
     * @param device             蓝牙设备实体
     * @param serviceUUID        特征服务UUID
     * @param characteristicUUID 特征UUID
     * @param enable             是否启用
     */
    boolean setDescriptorEnabled(Q device,
                                 final String serviceUUID,
                                 final String characteristicUUID,
                                 boolean enable);


    // 设置特征值通知
    boolean setCharacteristicEnabled(Q device,
                                     String serviceUuid,
                                     String characteristicUuid,
                                     boolean enable);
    /**
     * 读取指定服务和特征的值
     * @param device         蓝牙设备实体
     * @param serviceUUID    特征服务UUID
     * @param characterUUID  特征UUID
     * @param readCallback   数据回调
     */
    void readValue(Q device,
                   String serviceUUID,
                   String characterUUID,
                   final ReadCallback readCallback);


    /**
     * 检查指定的特征是否存在
     * @param device         蓝牙设备实体
     * @param serviceUUID    特征服务UUID
     * @param characterUUID  特征UUID
     * @return               特征是否存在
     */
    boolean hasCharacteristic(Q device,
                              final String serviceUUID,
                              final String characterUUID);

    // 读取信号强度
    void readRssi(Q device, RssiCallback callback);

    /**
     * 获取蓝牙操作状态
     */
    int getState();
}
