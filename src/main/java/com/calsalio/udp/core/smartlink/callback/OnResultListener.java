package com.calsalio.udp.core.smartlink.callback;

/**
 * An OnDeviceRecvSsidListener implemented by binding modules that also report other results.
 */
public interface OnResultListener<T> extends OnDeviceRecvSsidListener<T> {
}
