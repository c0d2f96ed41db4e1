/*
 * Serializable holder for a device's identity, product codes, bind type and keys, with a getter
 * and setter for each field. It has no logic of its own: every int field reads as 0 until set, and
 * every String field reads as null.
 */
package com.calsalio.bind.logic.bean;

import java.io.Serializable;

public class RouterBean implements Serializable {
    private String deviceMacAddr;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int developerId;
    private int productVersion;
    private int productId;
    private String productCode;
    private String deviceId;
    private int bindType;
    private String deviceKey;
    private String userKey;
    /**
     * Only the no-argument constructor exists, so each field must be filled in through its setter.
     */
    public RouterBean() {
    }

    public int getBindType() {
        return bindType;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductVersion() {
        return productVersion;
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

    public String getProductCode() {
        return productCode;
    }

    public String getUserKey() {

        return userKey;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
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

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * All eleven fields are printed, including deviceKey and userKey, so the result carries those
     * keys wherever it is logged.
     */
    @Override
    public String toString() {
        return "RouterBean{" +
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
