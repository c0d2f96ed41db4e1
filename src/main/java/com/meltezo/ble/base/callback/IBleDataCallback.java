package com.meltezo.ble.base.callback;

/**
 * 蓝牙通讯回调
 */
public interface IBleDataCallback {
}
