/*
 * Contract for a device controller: lifecycle hooks, sending a T with an OnSendListener, setup
 * from a K with data and protocol-load listeners, and a readiness check.
 */
package com.calsalio.device.sdk.callback;

/**
 * @desc 设备功能 回调
 */
public interface IDeviceControl<T,K> {

    void onResume();
    void onPause();
    void onDestroy();
    void sendAndDelayUpdateUI(T t, OnSendListener listener);

    void send(T t, OnSendListener listener);

    void onCreate(K k, OnDeviceDataListener listener, OnProtocolLoadListener loadListener);

    boolean isDeviceReady();
}
