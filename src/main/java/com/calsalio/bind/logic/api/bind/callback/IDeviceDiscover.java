package com.calsalio.bind.logic.api.bind.callback;

import com.calsalio.bind.logic.api.bind.bean.ModuleType;

/**
 * Description: 扫描结果回调
 */
public interface IDeviceDiscover<T>{

    /**
     * 开始扫描
     */
    void onStartScan();
    /**
     * 找到设备回调
     * @param data
     */
    void onDiscover(T... data);

    /**
     * 扫描失败回调
     * @param e
     */
    void onScanFailed(Throwable e);

    /**
     * 扫描结束
     */
    void onScanFinish();

    /**
     * 正在连接设备
     * @param moduleType
     */
    void onConnecting(ModuleType moduleType);
}
