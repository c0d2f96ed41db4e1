/*
 * Enumerates device connection states, each carrying a numeric status code returned by getStatus:
 * 1, 2 or 3.
 */
package com.calsalio.device.logic.control.manager;

public enum DeviceStatusEnum {

    SERVER_ONLINE(1, "当前大循环在线"),
    OFFLINE(2, "设备离线"),
    UDP_ONLINE(3, "当前小循环在线");

    private int status;

    DeviceStatusEnum(int status, String t) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


}
