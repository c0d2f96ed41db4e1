package com.calsalio.module.api.qr;

import android.app.Activity;

/**
 * 扫码模块所有sdk需要提供,用于上层应用调用启动扫码返回
 */
public interface QrScanModule {
    /**
     * 启动扫描匹配哪些sdk的扫描范围
     *@param activity
     * @param callback
     * @return:根据扫描二维码的结果匹配对应的moduleId
     */
    public int onQrResult(Activity activity, QrScanCallback callback);

    /**
     * Takes a raw scan string and returns a moduleId, as onQrResult does.
     */
    public int onInterceptor(String result);

    /**
     * 获取当前sdk的类型
     *@return:模块可用sdk的对应moduleId
     */
    public int getModuleId();

}
