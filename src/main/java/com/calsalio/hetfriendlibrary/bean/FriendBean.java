/*
 * Plain serializable holder for one friend entry, filled field by field through setters with no
 * validation. Any field may be null when the response leaves it out. Identity fields and the
 * account stay strings, as does the shared-device count.
 */
package com.calsalio.hetfriendlibrary.bean;

import java.io.Serializable;

/**
 * 好友（/v1/friend/list 的一项）：the friend's user id, name, avatar and how many of the user's
 * devices are shared with (authorised to) the friend.
 */
public class FriendBean implements Serializable {
    private String friendId;
    private String friendName;
    private String avatar;
    private String account;
    /**
     * The count is text, not a number: a caller that does arithmetic must first parse it and must
     * allow for null, blank or non-numeric values, which this class never checks.
     */
    private String authDeviceCount;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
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

    /**
     * Count of shared devices as text ("0" or blank when none).
     */
    public String getAuthDeviceCount() {
        return authDeviceCount;
    }

    public void setAuthDeviceCount(String authDeviceCount) {
        this.authDeviceCount = authDeviceCount;
    }
}
