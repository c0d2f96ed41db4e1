package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * The account found by user/getUserByAccount when sharing a device: who it is and whether the
 * device can still be shared with it (share 1 may be shared, 2 already shared).
 */
public class DeviceShareUserBean implements Serializable {

    public static final int SHARE_ALLOWED = 1;
    public static final int SHARE_ALREADY = 2;

    private String userId;
    private String userName;
    private String avatar;
    private String account;
    private int share;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    @Override
    public String toString() {
        return "DeviceShareUserBean{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", account='" + account + '\'' +
                ", share=" + share +
                '}';
    }
}
