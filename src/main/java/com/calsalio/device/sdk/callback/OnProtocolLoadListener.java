/*
 * Reports whether a load succeeded, with the parsed DeviceJsonBean, or failed, with the cause.
 */
package com.calsalio.device.sdk.callback;

import com.calsalio.device.sdk.bean.DeviceJsonBean;

/**
 * @desc 协议加载完成
 */
public interface OnProtocolLoadListener {
    void onLoadSucess(DeviceJsonBean deviceJsonBean);
    void onLoadFailed(Throwable throwable);
}
