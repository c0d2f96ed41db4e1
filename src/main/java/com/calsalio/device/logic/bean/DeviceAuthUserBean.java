/*
 * Serializable record of one user authorised on a device: id, name, avatar and authorisation time.
 * getAuthTime does not return the stored string but passes it through Utils.addEightHour, while
 * setAuthTime and toString use the raw value. A time that is read and then set back therefore goes
 * through that helper a second time.
 */
package com.calsalio.device.logic.bean;

import com.calsalio.device.logic.utils.Utils;

import java.io.Serializable;

public class DeviceAuthUserBean implements Serializable {

    private String userId;
    private String userName;
    private String avatar;
    private String authTime;

    public String getAuthTime() {
        return Utils.addEightHour(authTime);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAuthTime(String authTime) {
        this.authTime = authTime;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "DeviceAuthUserBean{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", authTime='" + authTime + '\'' +
                '}';
    }
}
