package com.calsalio.bind.sdk.callback;

import android.app.Activity;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.callback.StatusCallback;

import java.io.Serializable;

/**
 * module绑定SDK
 */
public interface IModuleConfigSDK extends Serializable {
    /**
     * 扫描/获取设备
     *
     * @param activityContext 上下文
     * @param config          配置数据
     * @param callback        状态回调
     */
    int onModuleScan(Activity activityContext, ModuleBean config, StatusCallback callback);


    /**
     * 绑定设备
     *
     * @param config   配置信息
     * @param callback 回调结果
     * @return 结果命令
     */
    int onModuleBind(ModuleBean config, ResultCallback callback);

    /**
     * 释放资源
     */
    void release();

    /**
     * 获取配网的查询时间间隔
     */
    int getInterval();

    /**
     * 停止设备配网，释放资源
     */
    void stopConfig();
}
