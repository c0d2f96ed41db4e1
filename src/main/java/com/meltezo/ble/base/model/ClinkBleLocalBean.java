/*
 * Serializable settings for one local BLE product, read by ClinkBleLocalManager.initConvert; it
 * holds values only, with no checks in its getters or setters.
 */
package com.meltezo.ble.base.model;

import java.io.Serializable;

public class ClinkBleLocalBean implements Serializable
{
    private int productId;
    /**
     * Builds the module class name com.meltezo.ble.local.module.<productName>Module, so it must
     * match that class exactly.
     */
    private String productName;
    /**
     * Used to connect when macType is 0 and to match name scans; a comma separates two accepted
     * names.
     */
    private String deviceName;
    /**
     * 0 connects by deviceName and 1 connects by MAC.
     */
    private int macType;
    /**
     * 0 matches scan results by name and 3 by MAC.
     */
    private int scanType;
    private int connectType;
    /**
     * Substring searched for, ignoring case, in GATT service UUIDs to pick the service to bind.
     */
    private String services;
    /**
     * Each characteristic UUID takes either a 4-character short form or a 36-character full UUID;
     * any other length leaves that channel unbound.
     */
    private String writeChars;
    private String readChars;
    private String notifyChars;

    public ClinkBleLocalBean()
    {
    }

    public int getConnectType()
    {
        return connectType;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public int getMacType()
    {
        return macType;
    }

    public String getNotifyChars()
    {
        return notifyChars;
    }

    public int getProductId()
    {
        return productId;
    }

    public String getProductName()
    {
        return productName;
    }

    public String getReadChars()
    {
        return readChars;
    }

    public int getScanType()
    {
        return scanType;
    }

    public String getServices()
    {
        return services;
    }

    public String getWriteChars()
    {
        return writeChars;
    }

    public void setConnectType(int connectType)
    {
        this.connectType = connectType;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public void setMacType(int macType)
    {
        this.macType = macType;
    }

    public void setNotifyChars(String notifyChars)
    {
        this.notifyChars = notifyChars;
    }

    public void setProductId(int productId)
    {
        this.productId = productId;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public void setReadChars(String readChars)
    {
        this.readChars = readChars;
    }

    public void setScanType(int scanType)
    {
        this.scanType = scanType;
    }

    public void setServices(String services)
    {
        this.services = services;
    }

    public void setWriteChars(String writeChars)
    {
        this.writeChars = writeChars;
    }
}
