/*
 * Callback contract for BLE device listeners; DeviceObservable delivers each event only to
 * observers whose getTargetDeviceMacAddress matches the event's MAC.
 */
package com.calsalio.device.logic.control.manager.ob;

/**
 * 备注： Device观察者接口
 */
public interface IBleDeviceObserver {
    //广播包 onReceive
    void onReceive(int errorCode, byte[] cmdData, String errorMsg);

    String getTargetDeviceMacAddress();

    void onDeviceOnlineListener(boolean isOnline, String targetDeviceMac);

    void onDeviceReady(String targetDeviceMac);

    void onDeviceReconnect(String targetDeviceMac);

    //数据错误
    void onDeviceError(String errorMsg);

    void onPower(int power);
}
