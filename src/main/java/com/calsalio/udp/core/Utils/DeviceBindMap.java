/*
 * Two static concurrent maps shared across the process. UdpDataManager puts a device into
 * onlineDevices on each parsed packet, and removes it when the device expires or when the last
 * user stops.
 */
package com.calsalio.udp.core.Utils;

import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The LAN devices seen over UDP, keyed by upper-case MAC: those bound to this user and those
 * currently answering. Cleared when Wi-Fi drops.
 */
public final class DeviceBindMap {
    /** Devices of this user's account found on the LAN. */
    public static final Map<String, UdpDeviceDataBean> boundDevices = new ConcurrentHashMap<>();
    /** Devices that have sent a packet recently. */
    public static final Map<String, UdpDeviceDataBean> onlineDevices = new ConcurrentHashMap<>();

    private DeviceBindMap() {
    }
}
