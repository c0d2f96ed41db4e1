/*
 * Callback that receives incoming data with its command number, or a failure message with a code.
 */
package com.calsalio.bluetoothoperate.listener;

/**
 * 接收得到响应
 */

public interface IReceiveCallback<T> {

    void onReceive(T receiveValue,int cmd);

    void onReceiveFail(String msg, int code);

}
