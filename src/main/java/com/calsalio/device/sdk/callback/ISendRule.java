/*
 * Performs the actual send of a T and reports the outcome through the listener.
 */
package com.calsalio.device.sdk.callback;

/**
 * @desc 数据发送控制
 */
public interface ISendRule<T> {
    void onSendData(T t, OnSendListener listener);
}
