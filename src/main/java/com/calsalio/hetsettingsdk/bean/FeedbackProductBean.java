/*
 * Describes the product attached to a FeedbackBean: identity fields, device type and subtype ids,
 * module and developer ids, version and binding codes, and timestamps. It is a plain Serializable
 * bean whose getters and setters only read and write the fields. It holds no defaults beyond
 * Java's own, so a missing int reads as 0 and a missing String as null.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;

public class FeedbackProductBean implements Serializable {

    /**
     * Set as an int here, while FeedbackApi takes productId as an Integer and sends -1 as an empty
     * value.
     */
    private int productId;
    private String productName;
    private String productCode;
    private String remark;
    private String productIcon;
    /**
     * Kept as a String, not a long like FeedbackBean.feedbackTime, so it must be parsed before any
     * time arithmetic.
     */
    private String createTime;
    private int status;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int moduleId;
    private int devSubKeyId;
    private int mode;
    /**
     * Also a String, matching createTime.
     */
    private String modifyTime;
    /**
     * A String key, unlike the numeric ids around it.
     */
    private String deviceKey;
    private int developerId;
    /**
     * An int here; nothing in this class parses or compares versions.
     */
    private int productVersion;
    private int bindType;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getDevSubKeyId() {
        return devSubKeyId;
    }

    public int getMode() {
        return mode;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public int getBindType() {
        return bindType;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setDevSubKeyId(int devSubKeyId) {
        this.devSubKeyId = devSubKeyId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }
}
