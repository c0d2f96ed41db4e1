package com.calsalio.bind.logic.sdk.callback;

import com.calsalio.basic.model.DeviceBean;

/**
 * 绑定相关回调
 */
public interface OnBindListener {

    /**
     * 绑定进度回调
     *
     * @param step
     */
    void onBindState(int step,String message);

    /**
     * 配网进度回调
     *
     * @param progress
     */
    void onBindProgress(int progress);

    /**
     * 配网成功回调
     */
    void onBindSucess(DeviceBean deviceBean);

    /**
     * 配网失败回调
     */
    void onBindFailed(String message);
}
