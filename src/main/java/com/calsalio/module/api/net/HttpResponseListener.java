/*
 * Extends HttpClient with device-related request methods. Each method takes a ResultCallback that
 * receives the outcome instead of returning it. Eight of the twelve methods name their device by a
 * MAC string.
 */
package com.calsalio.module.api.net;

/**
 * 设备相关的 http 请求接口，结果通过回调返回
 */
public interface HttpResponseListener extends HttpClient {

    public void onStart(ResultCallback listener);

    public void onCancel(ResultCallback listener);

    public void onBind(String macStr, ResultCallback listener);

    public void onDeviceStatus(String macStr, int style, ResultCallback listener);

    public void onPush(String macStr, int push, String args, int type, ResultCallback listener);

    public void onAuth(String macStr, String auth, ResultCallback listener);

    public void onSetting(String macStr, String key, String value, ResultCallback listener);

    public void onUpdate(String macStr, String version, String content, ResultCallback listener);

    public void onReport(int type, String macStr, int index, int num, int total, int what, String content, ResultCallback listener);

    public void onQuery(String macStr, ResultCallback listener);

    /**
     * headInfo is an untyped Object, so each implementation decides its type and casts it.
     */
    public void onData(Object headInfo, ResultCallback listener);

    public void onEvent(int direct, String streamId, String type, ResultCallback listener);
}
