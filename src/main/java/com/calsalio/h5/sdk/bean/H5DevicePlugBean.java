/*
 * A serializable record of one H5 device plugin: a DeviceBean plus fourteen string fields. Its
 * first nine strings are the same app identity, version, download url, release note, status and
 * file MD5 fields that H5DeviceSdkBean and H5VirtualBean hold. The remaining five add product and
 * developer details. Every accessor stores or returns the value as given, with no checks, so null
 * is accepted anywhere.
 */
package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

public class H5DevicePlugBean implements Serializable {

    private DeviceBean deviceBean;

    private String appSign;
    private String appPackage;
    private String appName;
    private String mainVersion;
    private String externalVersion;
    private String url;
    private String releaseNote;
    /**
     * status is held as a String, so any comparison with a status value has to use string equality
     * rather than a numeric test.
     */
    private String status;
    /**
     * fileMd5 is only stored here. Nothing in this class computes or compares a hash.
     */
    private String fileMd5;
    /**
     * These five fields, from productId to productCode, exist only in this plugin record and not
     * in the two nine-field version beans.
     */
    private String productId;
    private String developerId;
    private String productVersion;
    private String productIcon;
    private String productCode;

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppSign() {
        return appSign;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getMainVersion() {
        return mainVersion;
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

    public String getProductVersion() {
        return productVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setExternalVersion(String externalVersion) {
        this.externalVersion = externalVersion;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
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

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * toString lists all fourteen strings in declaration order but leaves out deviceBean.
     */
    @Override
    public String toString() {
        return "H5DevicePlugBean{" +
                "appSign='" + appSign + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", appName='" + appName + '\'' +
                ", mainVersion='" + mainVersion + '\'' +
                ", externalVersion='" + externalVersion + '\'' +
                ", url='" + url + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", status='" + status + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", productId='" + productId + '\'' +
                ", developerId='" + developerId + '\'' +
                ", productVersion='" + productVersion + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", productCode='" + productCode + '\'' +
                '}';
    }


}
