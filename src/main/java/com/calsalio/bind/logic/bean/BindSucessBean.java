/*
 * Serializable holder for the deviceId and userKey pair.
 */
package com.calsalio.bind.logic.bean;

import java.io.Serializable;

public class BindSucessBean implements Serializable {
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

    /**
     * Both fields are printed, including userKey.
     */
    @Override
    public String toString() {
        return "BindSucessBean{" +
                "deviceId='" + deviceId + '\'' +
                ", userKey='" + userKey + '\'' +
                '}';
    }
}
