package com.calsalio.bluetoothbase.listener;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * 结果回调
 */

public interface ResultCallback<T> {

    /**
     * 成功
     *
     * @param t 数据
     */
    void onSuccess(T t, int code);

    /**
     * 失败
     *
     * @param exception exception
     */
    void onFailure(BleException exception);
}
