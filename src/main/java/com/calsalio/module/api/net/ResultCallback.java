package com.calsalio.module.api.net;

/**
 * 异步的回调接口
 */
public interface ResultCallback<T> {
    /**
     * 成功回调 返回的数据自己强制转换 方便获取
     */
    public void onResponse(T obj);

    /**
     * 失败回调
     */
    public void onFailed(int errorCode, Throwable e);

    /**
     * 完成状态
     */
    public void onComplete();
}
