/*
 * Callback that reports either a string response or an error code with an exception.
 */
package com.meltezo.thirdoauth.inter;

public interface ResultCallback {
    /**
     * 成功回调
     */
    void onSuccess(String response);

    /**
     * 失败回调
     */
    void onError(int code, Exception exception);
}
