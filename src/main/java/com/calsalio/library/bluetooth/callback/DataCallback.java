/*
 * Delivers received bytes, an exception, or completion to the caller.
 */
package com.calsalio.library.bluetooth.callback;

/**
 * Description:  设置通知回调接口
 */
public interface DataCallback {
    void onDataReceived(byte[] data);
    void onError(Exception exception);
    void onComplete();
}
