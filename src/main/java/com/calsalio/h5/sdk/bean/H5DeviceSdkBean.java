/*
 * A serializable holder for the nine string fields described in the block comment below. Each
 * field has a plain getter and setter, and toString prints them all. The same nine fields appear
 * in H5VirtualBean and open H5DevicePlugBean, so a value can be carried between these types field
 * by field.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

public class H5DeviceSdkBean implements Serializable {
    /**
     * A fixed serialVersionUID of 1 keeps the serialized form stable while the fields stay
     * compatible. Without it, Java would derive an ID from the class structure.
     */
    private static final long serialVersionUID = 1L;
    /* 定义JS需要的成员变量
     data : {
       appSign：productCode          ,//产品编号
       appName:                      ,//产品名称
       appPackage:                   ,//包名
       status:0                      ,//状态,0：新版本还未发布，1：最新发布
       mainVersion:                  ,//更新基础SDK版本号
       externalVersion:              ,//更新外部SDK版本号
       url:                          ,//下载地址
       releaseNote:                  ,//更新说明
       fileMd5:                      ,//文件md5值
     }
     */
    private String appSign;
    private String appName;
    private String appPackage;
    /**
     * The block comment shows status as 0 or 1, but the field is a String. A numeric check
     * therefore needs parsing, and the value may be null when it is not set.
     */
    private String status;
    private String mainVersion;
    private String externalVersion;
    private String url;
    private String releaseNote;
    /**
     * fileMd5 is stored as text only. No hashing or verification takes place in this class.
     */
    private String fileMd5;


    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppSign() {
        return appSign;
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


    public void setExternalVersion(String externalVersion) {
        this.externalVersion = externalVersion;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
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
     * toString lists all nine fields in the same order as their declarations.
     */
    @Override
    public String toString() {
        return "H5DeviceSdkBean{" +
                "appSign='" + appSign + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", status='" + status + '\'' +
                ", mainVersion='" + mainVersion + '\'' +
                ", externalVersion='" + externalVersion + '\'' +
                ", url='" + url + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                '}';
    }
}
