package com.calsalio.h5.sdk.callback;

import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;

/**
 * Lifecycle of a plugin download: start, progress, new version, path or failure, finish.
 */
public interface IH5PlugCallBack {

    /**开始下载*/
    void onStart();

    /**下载成功
     * @param path 下载路径 在路径下去获取index.html
     * */
    void onH5PlugPath(String path);

    /**是否有新版本*/
    void hasNewH5Plug(JsDeviceVersionBean bean);

    /**下载进度
     * @param percent 下载进度*/
    void onProgess(int percent);

    /**下载完成*/
    void onFinish();

    /**下载失败
     * @param errCode 错误码
     * @param errMsg 错误信息  */
    void onH5PlugGetFailed(int errCode, String errMsg);

}
