/*
 * Carries a deviceId and userKey pair as a serializable bean with plain accessors. toString prints
 * both values in quotes, so a null shows as the text null rather than failing.
 */
package com.calsalio.module.bean;

import java.io.Serializable;

public class BindSucessBean implements Serializable{

    private String deviceId;
    private String userKey;

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    @Override
    public String toString() {
        return "BindSucessBean{" +
                "deviceId='" + deviceId + '\'' +
                ", userKey='" + userKey + '\'' +
                '}';
    }
}
