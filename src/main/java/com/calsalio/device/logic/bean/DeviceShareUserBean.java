/*
 * Lookup result that adds the account and a share state to the UserBean fields. toString reads the
 * inherited fields through their getters. Callers compare share with SHARE_ALLOWED and
 * SHARE_ALREADY.
 */
package com.calsalio.device.logic.bean;

import com.calsalio.hetfriendlibrary.bean.UserBean;

/**
 * The account found by user/getUserByAccount when sharing a device: the user (id, name, avatar …)
 * plus the account asked for and whether the device can still be shared with it (share 1 may be
 * shared, 2 already shared).
 */
public class DeviceShareUserBean extends UserBean {

    public static final int SHARE_ALLOWED = 1;
    public static final int SHARE_ALREADY = 2;

    private String account;
    /**
     * Reads 0 until set, which matches neither constant.
     */
    private int share;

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
                "userId='" + getUserId() + '\'' +
                ", userName='" + getUserName() + '\'' +
                ", avatar='" + getAvatar() + '\'' +
                ", account='" + account + '\'' +
                ", share=" + share +
                '}';
    }
}
