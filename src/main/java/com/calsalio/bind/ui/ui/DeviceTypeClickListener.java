/*
 * Click listener that forwards each view click, with the clicked view, to
 * DeviceTypeActivity.onQrScanClick; the private constructor leaves the static create method as the
 * only way to build one.
 */
package com.calsalio.bind.ui.ui;

import android.view.View;

final class DeviceTypeClickListener implements View.OnClickListener {
    private final DeviceTypeActivity activity;

    private DeviceTypeClickListener(DeviceTypeActivity deviceTypeActivity) {
        this.activity = deviceTypeActivity;
    }

    public static View.OnClickListener create(DeviceTypeActivity deviceTypeActivity) {
        return new DeviceTypeClickListener(deviceTypeActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onQrScanClick(view);
    }
}
