/*
 * Callback interface signalling that a communication operation has finished.
 */
package com.zalrivia.library.ble.android.callback;

/**
 * ==========================================================
 * <pre>
 *     desc  : 通信操作完成接口
 * </pre>
 */
public interface CompleteCallback {

    void onComplete();
}
