/*
 * Reports a send's outcome: success, or failure with an error code and a cause.
 */
package com.calsalio.device.sdk.callback;

/**
 * @desc 控制下发回调
 */
public interface OnSendListener {
    void onSucess();
    void onFailed(int errorCode, Throwable throwable);
}
