/*
 * Serializable holder of one received packet, filled either by the three-argument constructor or
 * by the empty constructor and the setters. The array is kept by reference: the constructor and
 * setData store the array they are given, and getData returns that same array, so a change made on
 * either side shows on both.
 */
package com.calsalio.device.sdk.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A raw BLE notification as the device sent it: the command code, its payload bytes and the MAC
 * address of the sender. Delivered with DevType.DEV_BLE_DATA.
 */
public class BleRecvData implements Serializable {

    private int cmd;
    private byte[] data;
    private String macAddress;

    public BleRecvData() {
    }

    public BleRecvData(int cmd, byte[] data, String macAddress) {
        this.cmd = cmd;
        this.data = data;
        this.macAddress = macAddress;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        return "BleRecvData{" +
                "cmd=" + cmd +
                ", data=" + Arrays.toString(data) +
                ", macAddress='" + macAddress + '\'' +
                '}';
    }
}
