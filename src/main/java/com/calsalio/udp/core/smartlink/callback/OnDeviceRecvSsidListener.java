package com.calsalio.udp.core.smartlink.callback;

/**
 * Told when a device confirms (command 0x8200) that it received the router's SSID and password.
 */
public interface OnDeviceRecvSsidListener<T> {
    void onResult(T device);
}
