/*
 * Holds the settings a control page needs to start talking to one BLE device: its MAC address,
 * device bean, a BaseBleNsdManager for the link, type and subtype codes, reconnect and timing
 * limits, a data converter and two optional callbacks. Callers fill it through setters.
 * checkValidity() then reports whether the two required values, mac and deviceBean, are present.
 * clone() gives a shallow copy, so the copy shares the same manager, bean, converter and callback
 * objects as the original.
 */
package com.meltezo.common.ble.control.bean;

import androidx.annotation.NonNull;

import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.callback.ConnectStatusCallback;
import com.calsalio.bluetoothbase.callback.OnRefreshListener;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.log.Logc;

/**
 * 启动控制页面所需的config信息
 * @param mac 当前设备的mac地址
 * @param deviceBean 当前设备的bean
 * @param bleManager 蓝牙通讯类(继承自BaseBleNsdManager)
 * @param deviceType 设备类型(short, 默认0)
 * @param deviceSubType 设备子类型(byte, 默认0)
 * @param dataVersion 数据版本(默认0)
 * @param maxReconnect (最大重连次数, 默认0)
 * @param connectTimeOut (最大连接时长, 默认0, 只接受大于0的值)
 * @param operationTime (操作时长, 默认0)
 * @param dataConverter 数据转换类(实现IDataConverter)
 * @param connectStatusCallback 连接状态回调(可选, ConnectStatusCallback)
 * @param connectCallback 连接回调(可选, OnRefreshListener)
 */
public class BleNsdConfig implements Cloneable{
    /**
     * Marked non-null, but a new instance starts with mac unset, which is why checkValidity()
     * still tests it.
     */
    @NonNull
    private String mac;
    private DeviceBean deviceBean;
    private BaseBleNsdManager bleManager;
    private short deviceType;
    private byte deviceSubType;
    private int dataVersion = 0;
    private int maxReconnect = 0;
    /**
     * Starts at 0 and can only change through a positive setter argument, so once set it never
     * returns to 0.
     */
    private int connectTimeOut = 0;
    private int operationTime = 0;
    private IDataConverter dataConverter;
    private ConnectStatusCallback connectStatusCallback;
    private OnRefreshListener connectCallback;

    public BleNsdConfig() {
    }

    /**
     * Returns true only when both the MAC and the device bean have been set. The manager,
     * converter and callbacks are not checked, so a config that passes can still lack them.
     */
    public boolean checkValidity() {
        return mac != null && deviceBean != null;
    }

    public BaseBleNsdManager getBleManager() {
        return bleManager;
    }

    public OnRefreshListener getConnectCallback() {
        return connectCallback;
    }

    public ConnectStatusCallback getConnectStatusCallback() {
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

    @NonNull
    public String getMac() {
        return mac;
    }

    public int getMaxReconnect() {
        return maxReconnect;
    }

    public int getOperationTime() {
        return operationTime;
    }

    public void setBleManager(BaseBleNsdManager bleManager) {
        this.bleManager = bleManager;
    }

    public void setConnectCallback(OnRefreshListener connectCallback) {
        this.connectCallback = connectCallback;
    }

    public void setConnectStatusCallback(ConnectStatusCallback connectStatusCallback) {
        this.connectStatusCallback = connectStatusCallback;
    }

    /**
     * Zero or negative values are ignored and leave the previous timeout in place, e.g.
     * setConnectTimeOut(5000) followed by setConnectTimeOut(0) keeps 5000.
     */
    public void setConnectTimeOut(int connectTimeOut) {
        if(connectTimeOut > 0) {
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

    public void setMac(@NonNull String mac) {
        this.mac = mac;
    }

    public void setMaxReconnect(int maxReconnect) {
        this.maxReconnect = maxReconnect;
    }

    public void setOperationTime(int operationTime) {
        this.operationTime = operationTime;
    }

    /**
     * Copies every field through Object.clone(), which copies references rather than the objects
     * behind them. Returns null if the superclass clone throws, so callers must handle a null
     * result.
     */
    @Override
    public BleNsdConfig clone() {
        BleNsdConfig cloneBleConfig = null;
        try {
            cloneBleConfig = (BleNsdConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            Logc.error("BleConfig  clone fail");
            e.printStackTrace();
        }
        return cloneBleConfig;
    }
}
