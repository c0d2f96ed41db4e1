/*
 * A serializable pair of a DeviceBean and a JsDeviceVersionBean. It can be filled through the
 * two-argument constructor or through the setters. toString prints both objects through their own
 * toString.
 */
package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

public class DevPluginBean implements Serializable {

    private DeviceBean deviceBean;

    private JsDeviceVersionBean jsDeviceVersionBean;

    /**
     * The no-argument constructor leaves both references null until the setters are called.
     */
    public DevPluginBean() {

    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public JsDeviceVersionBean getJsDeviceVersionBean() {
        return jsDeviceVersionBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setJsDeviceVersionBean(JsDeviceVersionBean jsDeviceVersionBean) {
        this.jsDeviceVersionBean = jsDeviceVersionBean;
    }

    @Override
    public String toString() {
        return "DevPluginBean{" +
                "deviceBean=" + deviceBean +
                ", jsDeviceVersionBean=" + jsDeviceVersionBean +
                '}';
    }

    public DevPluginBean(DeviceBean deviceBean, JsDeviceVersionBean jsDeviceVersionBean) {
        this.deviceBean = deviceBean;
        this.jsDeviceVersionBean = jsDeviceVersionBean;
    }
}
