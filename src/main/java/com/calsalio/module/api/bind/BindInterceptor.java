package com.calsalio.module.api.bind;

import android.app.Activity;

/**
 * 调用Sdk的绑定设备接口时，在绑定成功之后,SDK内部会通过以下接口回调自己实现的绑定成功的回调函数。此接口为拦截器作用.
 * 额外需要用户绑定或者与直连WiFi设备绑定时使用到；
 */
public interface BindInterceptor {
    /**
     * SDK底层通过此接口来实现自己绑定方式的逻辑实现
     *@param moduleId:当前的moduleId
     * @param activity:当前弹出界面的上下文环境
     * @param completeCallback:返回(macAddr)的回调函数
     * @return
     */
    boolean onBindSucessInterceptor(int moduleId, Activity activity, CompleteCallback completeCallback);
}
