package com.meltezo.ble.base.callback;

import com.calsalio.bluetoothbase.common.State;

/**
 * 蓝牙连接情况回调
 */
public interface IConnectionCallback {
    /**
     * 接收子设备连接情况
     * @param state
     */
    void onConnectionState(State state);

    /**
     * 子设备发现情况
     */
    void onDiscovered(boolean isSuccess);
}
