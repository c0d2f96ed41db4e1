/*
 * Holds one scan result for callers: the device name and MAC, plus RSSI and the raw scan record.
 * The two-argument constructor sets RSSI to 0 and the record to an empty array. The name and
 * address getters turn null into an empty string, and toString shows only name and MAC.
 */
package com.meltezo.ble.base.model;

import java.io.Serializable;

public class BleScanDevice implements Serializable
{
    private String deviceName;
    private String deviceMac;
    private int rssi;
    private byte[] scanRecord;

    public BleScanDevice(String deviceName, String deviceMac)
    {
        this(deviceName, deviceMac, 0, new byte[0]);
    }

    public BleScanDevice(String deviceName, String deviceMac, int rssi, byte[] scanRecord)
    {
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getAddress()
    {
        return deviceMac == null ? "" : deviceMac;
    }

    public String getName()
    {
        return deviceName == null ? "" : deviceName;
    }

    public int getRssi()
    {
        return rssi;
    }

    public byte[] getScanRecord()
    {
        return scanRecord;
    }

    public void setRssi(int rssi)
    {
        this.rssi = rssi;
    }

    public void setScanRecord(byte[] scanRecord)
    {
        this.scanRecord = scanRecord;
    }

    @Override
    public String toString()
    {
        return "BleScanDevice{" +
                "deviceName='" + deviceName + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                '}';
    }
}
