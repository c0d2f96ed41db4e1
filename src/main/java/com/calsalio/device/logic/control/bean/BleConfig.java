/*
 * Holds the settings for one BLE device link: its mac and server-side DeviceBean, device type
 * codes, the low-level connection, data and connection-status callbacks, a data converter, and
 * timing and reconnect limits. Values go in through setters and come back through getters, with no
 * other logic beyond a positive-only guard on the connect timeout. checkValidity reports whether
 * the two required fields, mac and deviceBean, are present, and clone yields a shallow copy that
 * keeps sharing every referenced object.
 */
package com.calsalio.device.logic.control.bean;

import androidx.annotation.NonNull;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.callback.ConnectStatusListener;
import com.calsalio.bluetoothbase.callback.OnRefreshListener;
import com.calsalio.bluetoothoperate.device.AbstractBleConnection;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.log.Logc;

/**
 * 说明: BLE设备的配置信息
 */
public class BleConfig implements Cloneable {
    /**
     * ble数据回调.
     * 蓝牙数据
     */
    private AbstractBleConnection.OnDataCallback onDataCallback;

    /**
     * 设备服务器数据
     */
    private DeviceBean deviceBean;

    /**
     * 蓝牙连接回调
     */
    private OnRefreshListener connectCallback;

    // 蓝牙设备底层驱动
    private AbstractBleConnection baseBluetoothDevice;

    // 设备 mac地址
    @NonNull
    private String mac;

    /**
     * 蓝牙连接状态监听.
     */
    private ConnectStatusListener connectStatusCallback;

    /**
     * Defaults to 0 until setDeviceSubType stores a value; deviceType below likewise starts at 0.
     */
    private byte deviceSubType;

    private short deviceType;

    /**
     * 数据格式转换方式
     */
    private IDataConverter dataConverter;

    /**
     * 数据格式版本 0:json 1:hexstring 2:byte[]
     */
    private int dataVersion = 0;

    /**
     * 最大尝试重连次数
     */
    private int maxReconnect = 0;

    /**
     * 蓝牙连接超时时间
     */
    private int connectTimeOut = 0;

    /**
     * 蓝牙通信超时时间
     */
    private int operationTime = 0;

    /**
     * 是否为老设备
     */
    private boolean isLegacyDevice = true;

    public boolean checkValidity() {
        return mac != null && deviceBean != null;
    }


    public AbstractBleConnection getBaseBluetoothDevice() {
        return baseBluetoothDevice;
    }

    public OnRefreshListener getConnectCallback() {
        return connectCallback;
    }

    public ConnectStatusListener getConnectStatusCallback() {
        return connectStatusCallback;
    }


    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public IDataConverter getDataConverter() {
        return dataConverter;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public @NonNull
    String getMac() {
        return mac;
    }

    public int getMaxReconnect() {
        return maxReconnect;
    }

    public AbstractBleConnection.OnDataCallback getOnDataCallback() {
        return onDataCallback;
    }

    public int getOperationTime() {
        return operationTime;
    }

    public void setBaseBluetoothDevice(AbstractBleConnection baseBluetoothDevice) {
        this.baseBluetoothDevice = baseBluetoothDevice;
    }


    public void setConnectCallback(OnRefreshListener connectCallback) {
        this.connectCallback = connectCallback;
    }

    public void setConnectStatusCallback(ConnectStatusListener connectStatusCallback) {
        this.connectStatusCallback = connectStatusCallback;
    }


    public void setConnectTimeOut(int connectTimeOut) {
        // Zero and negative values are ignored and the previous value kept, so
        // setConnectTimeOut(-1) on a new config leaves 0, while setConnectTimeOut(5000) stores
        // 5000.
        if (connectTimeOut > 0) {
            this.connectTimeOut = connectTimeOut;
        }
    }

    public void setDataConverter(IDataConverter dataConverter) {
        this.dataConverter = dataConverter;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isLegacyDevice() {
        return isLegacyDevice;
    }

    public void setLegacyDevice(boolean legacyDevice) {
        isLegacyDevice = legacyDevice;
    }

    public void setMac(@NonNull String mac) {
        this.mac = mac;
    }

    /**
     * Stored as given, with no check for zero or negatives, unlike setConnectTimeOut.
     */
    public void setMaxReconnect(int maxReconnect) {
        this.maxReconnect = maxReconnect;
    }

    public void setOnDataCallback(AbstractBleConnection.OnDataCallback onDataCallback) {
        this.onDataCallback = onDataCallback;
    }

    public void setOperationTime(int operationTime) {
        this.operationTime = operationTime;
    }


    @Override
    public BleConfig clone() {
        BleConfig bleConfig = null;
        try {
            // Object.clone copies each field as is, so the copy shares the same connection,
            // callbacks, converter and DeviceBean with the original; only primitives and the
            // immutable mac string are independent.
            bleConfig = (BleConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            // On CloneNotSupportedException the failure is logged and null is returned, so callers
            // receive null instead of an exception.
            Logc.error("BleConfig  clone fail");
            e.printStackTrace();
        }
        return bleConfig;
    }
}
