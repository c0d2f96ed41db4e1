package com.tortanex.arouter.service;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalio.basic.model.ApiResult;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import rx.Observable;

/**
 * Provider contract looked up through the router; callers never see the implementation, only these
 * entry points.
 */
public interface IDeviceService extends IProvider {

    void refreshDevices();

    void prepareDevices(Context context);

    void openDeviceDetail(Context context, Bundle extra);

    Observable<ApiResult<String>> fetchDeviceStatus(String deviceSerial, String aliasType, int cameraNo);

    /**
     * Overload without a source tag; the other variant also carries where the preview was started
     * from.
     */
    void startCameraPreview(Context context, EZCameraInfo cameraInfo, EZDeviceInfo deviceInfo);

    void startCameraPreview(Context context, EZCameraInfo cameraInfo, EZDeviceInfo deviceInfo, String from);

    /** Opens the playback screen of a farm camera. */
    void startReplay(Context context, EZCameraInfo cameraInfo, EZDeviceInfo deviceInfo);

    /** Opens the snapshot screen of a farm camera; deviceId is the app's id of the device. */
    void startCapture(Context context, EZCameraInfo cameraInfo, EZDeviceInfo deviceInfo, String deviceId);

    /** Told after the device shown in context was unbound, so the device list is brought up to date. */
    void onDeviceUnbound(Context context);

    /**
     * Emits unread message counts; each emission is an Integer count.
     */
    Observable<Integer> observeUnreadCount();
}
