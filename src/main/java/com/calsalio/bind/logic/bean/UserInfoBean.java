/*
 * A serializable holder of the user's identity and contact fields, filled through setters that
 * store any value without checks.
 */
package com.calsalio.bind.logic.bean;

import java.io.Serializable;

/**
 * The signed-in user as the bind API returns it.
 */
public class UserInfoBean implements Serializable {

    private String userId;
    private String userName;
    private String phone;
    private String email;
    private String avatar;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        // toString shows only the id and name, so the phone, email and avatar stay out of any log
        // that prints the bean.
        return "UserInfoBean{userId='" + userId + "', userName='" + userName + "'}";
    }
}
