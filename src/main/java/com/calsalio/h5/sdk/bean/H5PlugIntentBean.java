/*
 * A serializable bundle for opening a plugin page: a new-version flag, the device, the JS version
 * bean, appSign, userId and openId. All are set through plain setters, and there is no toString.
 */
package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

public class H5PlugIntentBean implements Serializable {
    /**
     * A fixed serialVersionUID of 1 keeps serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 是否有新版本
     */
    private boolean hasNewVersion = false;
    private DeviceBean deviceBean;
    private JsDeviceVersionBean jsDeviceVersionBean;
    private String appSign;
    private String userId;
    private String openId;

    public String getAppSign() {
        return appSign;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public JsDeviceVersionBean getJsDeviceVersionBean() {
        return jsDeviceVersionBean;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The flag is false until setHasNewVersion(true) is called. Following bean naming, the getter
     * is called isHasNewVersion.
     */
    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public void setJsDeviceVersionBean(JsDeviceVersionBean jsDeviceVersionBean) {
        this.jsDeviceVersionBean = jsDeviceVersionBean;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
