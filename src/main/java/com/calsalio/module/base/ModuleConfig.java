/*
 * The base of a module's configuration lifecycle, where T is the bean type passed to startConfig.
 * Subclasses implement start, stop and release. The class also holds a ModuleApi, reachable
 * through its public field or through the accessors.
 */
package com.calsalio.module.base;

import android.app.Activity;

/**
 * 模块配置，更多是配网
 */
public abstract class ModuleConfig<T> implements ModuleIdProvider {

    public ModuleApi moduleApi;

    /**
     * 模块配置，包括WiFi配网等
     *
     * @param activity：进行其他扩展配网要使用到activity或者界面切换为activty
     * @param bean              数据
     * @return
     */
    public abstract int startConfig(Activity activity, T bean);

    /**
     * 模块停止配置
     */
    public abstract void stopConfig();

    /**
     * 模块释放和内存清理
     */
    public abstract void release();

    public ModuleApi getModuleApi() {
        return moduleApi;
    }

    public void setModuleApi(ModuleApi moduleApi) {
        this.moduleApi = moduleApi;
    }
}
