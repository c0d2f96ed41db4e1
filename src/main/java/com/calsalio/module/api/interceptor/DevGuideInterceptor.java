/*
 * init takes device arguments, getArgs returns guide settings, and onInterceptor handles WiFi
 * input.
 */
package com.calsalio.module.api.interceptor;

/**
 * 配网拦截器
 */
public interface DevGuideInterceptor {
    void init(DevArgsBean targs);

    DevGuideArgsBean getArgs();

    boolean onInterceptor(WiFiInputParamBean wiFiInput, InterceptorCallback callback);
}
