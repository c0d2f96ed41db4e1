/*
 * Serializable holder for one user's profile. It is built from setters and read through getters,
 * with no checks on any field. Because it is Serializable it can travel whole inside an Intent
 * extra. Every value, the sex code included, is kept as a string, so a missing field reads as null
 * rather than as a default.
 */
package com.calsalio.hetfriendlibrary.bean;

import java.io.Serializable;

/**
 * 用户（/v1/user/getUserByAccount 的结果）：passed to the user detail screen as the "user" extra.
 */
public class UserBean implements Serializable {
    private String userId;
    private String userName;
    private String avatar;
    /** "1" male, "2" female, anything else unknown. */
    private String sex;
    private String city;
    private String phone;
    private String email;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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
}
