package com.calsalio.module.base;

import android.app.Activity;

import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.callback.StatusCallback;

/**
 * 模块配网和连接的驱动接口
 */
public interface ModuleDriver extends ModuleIdProvider {

    /**
     * 模块扫描和连接方法
     *
     * @param activity  上下文环境，则进行其他扩展配网要使用到activity或者界面切换为activty
     * @param config    数据
     * @param callback  回调函数
     * @return
     */
    public int onModuleConfig(Activity activity, Object config,StatusCallback callback);

    /**
     * Stops work started by onModuleConfig.
     */
    public void onStopConfig();

    /**
     * 模块对应sdk的间隔时间
     * @return
     */
    public int getInterval();

    /**
     * @param device        设备数据，根据具体模块实现类来定义从SDK配置取什么值，通过什么方式获取设备数据
     * @param resultCallback
     * @return
     */
    public int onModuleConnect(Object device, ResultCallback resultCallback);

    /**
     * 模块释放和内存清理
     */
    public void onDestroy();
}
