package com.calsalio.udp.core.smartlink.callback;

/**
 * An OnDeviceRecvSsidListener written as an anonymous class by AP binding.
 */
public interface OnRecvListener<T> extends OnDeviceRecvSsidListener<T> {
}
