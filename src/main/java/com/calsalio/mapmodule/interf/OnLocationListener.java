/*
 * Callback for location results: one method gets a non-null AMapLocation, one an error code and
 * message, one no arguments.
 */
package com.calsalio.mapmodule.interf;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;

public interface OnLocationListener {
    /**
     *  定位监听
     * @param aMapLocation             定位结果
     */
    void onReceive(@NonNull AMapLocation aMapLocation);

    /**
     *  定位失败
     */
    void onLocationError(int errorCode,String errorInfo);

    void onLocalNotChanged();
}
