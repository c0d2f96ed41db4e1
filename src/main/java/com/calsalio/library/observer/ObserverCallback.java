/*
 * The callback that HObserver calls with each object it is told to broadcast.
 */
package com.calsalio.library.observer;

/**
 * Function: 通知回调接口
 */
public interface ObserverCallback<T> {
    void onNotify(T t);
}
