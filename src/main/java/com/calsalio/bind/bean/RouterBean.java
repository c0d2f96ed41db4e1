/*
 * Serializable holder for a device's identity and binding data, with one getter and one setter for
 * each field and no validation, so unset ints read as 0 and unset strings as null.
 */
package com.calsalio.bind.bean;

import java.io.Serializable;

/**
 * 路由器 Bean
 *
 * */
public class RouterBean implements Serializable {

    /**
     * The MAC address is kept as a String; no format is enforced by this class.
     */
    private String deviceMacAddr;

    /**
     * The type and subtype ids, like the other int fields, default to 0 when never set.
     */
    private int deviceTypeId;

    private int deviceSubtypeId;

    private int developerId;

    private int productVersion;

    private int productId;

    private String productCode;

    private String deviceId;

    /**
     * The binding type is stored as a plain int; this class gives no meaning to its values.
     */
    private int bindType;

    /**
     * Key fields are held as plain strings; setters accept null, and toString includes them.
     */
    private String deviceKey;

    private String userKey;

    public int getBindType() {
        return bindType;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getProductCode() {
        return productCode;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setDeviceMacAddr(String deviceMacAddr) {
        this.deviceMacAddr = deviceMacAddr;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * The output starts with the label WiFiBean rather than the class name, so log searches must
     * use that text. String fields are wrapped in single quotes, and a null field prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "WiFiBean{" +
                "deviceMacAddr='" + deviceMacAddr + '\'' +
                ", deviceTypeId=" + deviceTypeId +
                ", deviceSubtypeId=" + deviceSubtypeId +
                ", developerId=" + developerId +
                ", productVersion=" + productVersion +
                ", productId=" + productId +
                ", productCode='" + productCode + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", bindType=" + bindType +
                ", deviceKey='" + deviceKey + '\'' +
                ", userKey='" + userKey + '\'' +
                '}';
    }
}
