package com.calsalio.bind.sdk.callback;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ResultCallback;

/**
 * Binding step of a module, returning a result command alongside the asynchronous callback.
 */
public interface ModuleBindCallback {
    /**
     * 绑定设备
     *
     * @param config   配置信息
     * @param callback 回调结果
     * @return 结果命令
     */
    int bindModule(ModuleBean config, ResultCallback callback);

    /**
     * 释放资源
     */
    void release();
}
