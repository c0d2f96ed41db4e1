/*
 * A serializable carrier of a local H5 path URL, a description, a DeviceBean and a library version
 * string, all accessed through plain getters and setters.
 */
package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

public class H5DevicePageMessBean implements Serializable {

    private String h5LocalPathUrl;


    private String description;

    private DeviceBean deviceBean;

    private String libVersion;

    public String getDescription() {
        return description;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public String getH5LocalPathUrl() {
        return h5LocalPathUrl;
    }

    public String getLibVersion() {
        return libVersion;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setH5LocalPathUrl(String h5LocalPathUrl) {
        this.h5LocalPathUrl = h5LocalPathUrl;
    }

    public void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }

    /**
     * toString prints only the three strings and leaves out deviceBean.
     */
    @Override
    public String toString() {
        return "H5DevicePageMessBean{" +
                "h5LocalPathUrl='" + h5LocalPathUrl + '\'' +
                ", description='" + description + '\'' +
                ", libVersion='" + libVersion + '\'' +
                '}';
    }
}
