/*
 * Serializable profile holder in which every field is a string, including birthday, weight and
 * height. Values stay as the server sent them, with no parsing and no units applied here.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * The signed-in user as the account cloud returns it from user/get; the H5 SDK keeps its plug-in
 * packages per userId and hands the bean to the pages that ask for the user.
 */
public class H5UserBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String sex;
    private String email;
    private String phone;
    /**
     * Birthday, weight and height stay as text; a caller doing date or number work must parse them
     * and handle null or empty values.
     */
    private String birthday;
    private String weight;
    private String height;
    private String avatar;
    private String city;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        // Prints only the id, name and phone; email, birthday, avatar and the other fields are
        // left out.
        return "H5UserBean{userId='" + userId + "', userName='" + userName + "', phone='" + phone + "'}";
    }
}
