/*
 * Callback delivering the ClinkDeviceType that bindDevice reports.
 */
package com.meltezo.yunmi;

public interface DeviceTypeCallback {

    void onDeviceType(ClinkDeviceType deviceType);
}
