package com.calsalio.bind.ui.ui;

import rx.functions.Action1;

/**
 * Rx callback that unboxes its value as Boolean for DeviceTypeInCategoryActivity.onBlePermissionResult; a null
 * or non-Boolean value throws.
 */
final class DeviceTypeInCategoryBooleanAction implements Action1 {
    private final DeviceTypeInCategoryActivity activity;

    private DeviceTypeInCategoryBooleanAction(DeviceTypeInCategoryActivity deviceTypeInCategoryActivity) {
        this.activity = deviceTypeInCategoryActivity;
    }

    public static Action1 create(DeviceTypeInCategoryActivity deviceTypeInCategoryActivity) {
        return new DeviceTypeInCategoryBooleanAction(deviceTypeInCategoryActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onBlePermissionResult((Boolean) obj);
    }
}
