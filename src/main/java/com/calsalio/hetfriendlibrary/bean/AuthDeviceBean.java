/*
 * Plain serializable holder for one device in the friend-sharing device lists. Every field is a
 * string with an unchecked getter and setter, so any of them is null when the response left it
 * out. The MAC address and the icon are kept exactly as received, and nothing here checks or
 * normalises their format.
 */
package com.calsalio.hetfriendlibrary.bean;

import java.io.Serializable;

/**
 * 可分享/已分享给好友的设备（/v1/device/auth/getAuthFriendDevice, getNotAuthFriendDevice）。
 */
public class AuthDeviceBean implements Serializable {
    private String deviceId;
    private String deviceName;
    private String deviceIcon;
    private String productName;
    /**
     * Stored as the raw string with no parsing, so the separator and case are whatever the server
     * sent.
     */
    private String macAddress;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
