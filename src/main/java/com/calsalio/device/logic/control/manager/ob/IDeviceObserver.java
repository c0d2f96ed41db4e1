/*
 * Callback contract for non-BLE device listeners; DeviceObservable routes run, error, config and
 * online events here by case-insensitive MAC match.
 */
package com.calsalio.device.logic.control.manager.ob;

/**
 * 备注： Device观察者接口
 */
public interface IDeviceObserver {
    //错误码
    void onErrorReceive(byte[] cmdData, String errorMsg);

    //广播包
    void onRunReceive(byte[] cmdData, String errorMsg);

    String getTargetDeviceMacAddress();

    void onDeviceOnlineListener(boolean isOnline, String targetDeviceMac);

    //配网
    void onConfigReceive(byte[] cmdData, String errorMsg);
}
