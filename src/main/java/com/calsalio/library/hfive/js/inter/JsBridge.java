package com.calsalio.library.hfive.js.inter;

import android.app.Activity;

import java.io.Serializable;

/**
 * js调用java封装
 */
public interface JsBridge extends Serializable {

    /**
     * 调用js方法
     * @param callbackId
     * @param method
     * @param params js参数
     */
    public void invoke(String callbackId, String method, Object... params);

    /**
     * 设置activity以及webview
     * @param activity
     * @param WebView
     */
    public void setActivityAndWebview(Activity activity, Object WebView);

    /**
     * 为数据对象提供便利的转换
     * @param argsCallback
     */
    public void setOnArgsCallback(ArgsCallback argsCallback);
}
