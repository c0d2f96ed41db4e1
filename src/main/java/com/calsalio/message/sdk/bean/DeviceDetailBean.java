/*
 * Holds a device's product and binding details as plain String fields, each with a matching getter
 * and setter. The class carries no validation or logic, and Gson fills it from responses such as
 * the one declared in MessageApiService.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written with Java serialization, since every field
 * is a String.
 */
public class DeviceDetailBean implements Serializable {

    /**
     * Every field is a String with no default. A key missing from the response therefore leaves
     * its field null, and callers must check before use.
     */
    private String bindType;
    private String developerId;
    private String deviceKey;
    private String deviceSubtypeId;
    private String deviceTypeId;
    private String moduleId;
    private String productCode;
    private String productIcon;
    private String productId;
    private String productName;
    private String productVersion;
    /**
     * Gson matches JSON keys to field names as spelled by default. Renaming a field changes which
     * key it reads.
     */
    private String radiocastName;
    private String remark;

    public String getBindType() {
        return bindType;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getRadiocastName() {
        return radiocastName;
    }

    public String getRemark() {
        return remark;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setDeviceSubtypeId(String deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setRadiocastName(String radiocastName) {
        this.radiocastName = radiocastName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
