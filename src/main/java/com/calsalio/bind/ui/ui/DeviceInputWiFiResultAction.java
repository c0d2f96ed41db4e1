package com.calsalio.bind.ui.ui;

import rx.functions.Action1;

/**
 * Rx callback that passes a Boolean result to DeviceInputWiFiActivity.onLocationPermissionResult. It throws
 * ClassCastException for non-Boolean values.
 */
final class DeviceInputWiFiResultAction implements Action1 {
    private final DeviceInputWiFiActivity activity;

    private DeviceInputWiFiResultAction(DeviceInputWiFiActivity deviceInputWiFiActivity) {
        this.activity = deviceInputWiFiActivity;
    }

    public static Action1 create(DeviceInputWiFiActivity deviceInputWiFiActivity) {
        return new DeviceInputWiFiResultAction(deviceInputWiFiActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onLocationPermissionResult((Boolean) obj);
    }
}
