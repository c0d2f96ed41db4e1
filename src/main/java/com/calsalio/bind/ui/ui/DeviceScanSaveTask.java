/*
 * Runnable that captures a scan activity, a device bean and a save dialog when it is built, and
 * when run calls finishBindSuccess on that activity with the bean and dialog. The private
 * constructor leaves the static create method as the only way to build one.
 */
package com.calsalio.bind.ui.ui;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.ui.sdk.CommonSaveDialog;

final class DeviceScanSaveTask implements Runnable {
    private final DeviceScanActivity activity;
    private final DeviceBean bean;
    private final CommonSaveDialog dialog;

    private DeviceScanSaveTask(DeviceScanActivity deviceScanActivity, DeviceBean deviceBean, CommonSaveDialog commonSaveDialog) {
        this.activity = deviceScanActivity;
        this.bean = deviceBean;
        this.dialog = commonSaveDialog;
    }

    public static Runnable create(DeviceScanActivity deviceScanActivity, DeviceBean deviceBean, CommonSaveDialog commonSaveDialog) {
        return new DeviceScanSaveTask(deviceScanActivity, deviceBean, commonSaveDialog);
    }

    @Override
    public void run() {
        this.activity.finishBindSuccess(this.bean, this.dialog);
    }
}
