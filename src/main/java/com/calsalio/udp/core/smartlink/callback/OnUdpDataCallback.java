package com.calsalio.udp.core.smartlink.callback;

/**
 * Receives the header of each device that announces itself on the LAN during configuration.
 */
public interface OnUdpDataCallback<T> {
    void onReceive(T data);
}
