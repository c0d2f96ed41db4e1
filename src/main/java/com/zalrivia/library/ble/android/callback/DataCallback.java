/*
 * Receives raw bytes; BleGatt passes each characteristic notification's value to it.
 */
package com.zalrivia.library.ble.android.callback;

/**
 * ==========================================================
 * <pre>
 *     desc  : 设计接收数据接口
 * </pre>
 */
public interface DataCallback {

    void onData(byte[] data);
}
