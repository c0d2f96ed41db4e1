package com.calsalio.bind.ui.ui;

import rx.functions.Action1;

/**
 * Rx callback that casts its value to Boolean for DeviceTypeActivity.onLocationPermissionResult; a null value
 * causes an NPE on unboxing.
 */
final class DeviceTypeBooleanAction implements Action1 {
    private final DeviceTypeActivity activity;

    private DeviceTypeBooleanAction(DeviceTypeActivity deviceTypeActivity) {
        this.activity = deviceTypeActivity;
    }

    public static Action1 create(DeviceTypeActivity deviceTypeActivity) {
        return new DeviceTypeBooleanAction(deviceTypeActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onLocationPermissionResult((Boolean) obj);
    }
}
