package com.calsalio.bluetoothbase.listener;

/**
 * 状态变化回调
 */

public interface StatusCallback {

    /**
     * 状态变化
     *
     * @param status 状态
     */
    void onStatus(int status);

}
