/*
 * Holds the Weibo profile fields in a serializable bean whose field names match the JSON keys.
 * Every field is a String, so any key absent from the answer leaves its field null, and nothing
 * here converts or checks a value.
 */
package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * Weibo's answer to /2/users/show.json (field names as sent): the fields the login reads.
 */
public class SinaUserInfo implements Serializable {

    /**
     * The user id in string form; as a String it holds the id whatever its length, which an int or
     * long field could not.
     */
    private String idstr;
    /**
     * screen_name and name are kept side by side; nothing here picks one over the other, so the
     * caller decides which to show.
     */
    private String screen_name;
    private String name;
    private String province;
    private String city;
    private String location;
    /** "m" male, "f" female, "n" unknown. */
    private String gender;
    /**
     * Two separate image URLs, profile_image_url and avatar_large. Both are plain strings, and
     * either may be null when the answer omits it.
     */
    private String profile_image_url;
    private String avatar_large;

    public String getIdstr() {
        return idstr;
    }

    public void setIdstr(String idstr) {
        this.idstr = idstr;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public void setAvatar_large(String avatar_large) {
        this.avatar_large = avatar_large;
    }
}
