/*
 * Reports an operation's outcome as either a result object or an error code with message.
 */
package com.calsalio.thirdlogin.callback;

/**
 * 回调接口
 */
public interface ResultCallback {
    void onSuccess(Object obj);

    void onError(int code, String error);
}
