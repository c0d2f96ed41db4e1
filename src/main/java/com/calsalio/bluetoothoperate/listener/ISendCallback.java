/*
 * Callback that reports a send result with its command number, or a failure message with a code.
 */
package com.calsalio.bluetoothoperate.listener;

public interface ISendCallback<T> {

    void onSendSuccess(T responseValue,int cmd);

    void onSendFail(String msg, int code);
}
