package com.meltezo.ble.base.callback;

/**
 * 蓝牙设备命令发送
 */
public interface IBleSendCmd {
}
