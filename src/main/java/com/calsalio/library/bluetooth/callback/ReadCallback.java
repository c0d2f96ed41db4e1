/*
 * Receives the bytes that were read, completion, or an exception.
 */
package com.calsalio.library.bluetooth.callback;

/**
 * Description: 特征值读取回调
 */
public interface ReadCallback {
    void onRead(byte[] data);
    void onError(Exception exception);
    void onComplete();
}
