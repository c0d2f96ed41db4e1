/*
 * Contract for an upgrade driver. initUiUpgrade supplies the context, callback and presenter
 * before startDeviceUpgrade runs, and release stops any work that was started.
 */
package com.calsalio.device.logic.detail.upgrade.callback;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;

public interface IModuleUpgradeFactory<T> {

    void initUiUpgrade(Context v, IDeviceUpgrade deviceUpgrade, T present);

    void release();

    /**
     * 设备升级页面
     *
     */
    void startDeviceUpgrade(DeviceBean deviceBean,FirmwareUpdateBean firewareUpdateBean);


}
