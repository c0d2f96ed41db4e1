/*
 * Three Bluetooth link states, each keeping only its integer code; the constructor discards the
 * text label.
 */
package com.calsalio.device.logic.control.manager;

public enum BleStatusEnum {

    ONLINE(1, "在线"), OFFLINE(2, "设备离线"), RECONNECT(3, "设备重连中");

    private int status;

    BleStatusEnum(int commit, String comment) {
        this.status = commit;
    }


    public int getStatus() {
        return status;
    }

}
