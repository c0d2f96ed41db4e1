/*
 * Serializable carrier that takes a platform authorisation's user into the login flow. The id and
 * profile fields are plain strings, filled by setters or by reading a WeChat reply directly. type
 * selects the platform, and sync starts as "1". data stays null until the cloud's answer is stored
 * with setData.
 */
package com.calsalio.thirdlogin.model;

import com.calsalio.basic.data.api.token.model.AuthModel;

import java.io.Serializable;

/**
 * The third-party user a WeChat / QQ / Weibo authorisation returned, as the login SDK passes it on:
 * the platform ids (openid, unionid), the profile fields copied into the new account, the login
 * type ("1" WeChat, "2" Weibo, "3" QQ) and, once the cloud answered, its token ({@link #getData()}).
 * WeChat's /sns/userinfo answer is read straight into this class, hence the lower-case field names.
 */
public class HetThirdLoginInfo implements Serializable {

    /**
     * The user id as the platform's authorisation returned it.
     */
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /** "1" male, "2" female. */
    private String sex;
    private String province;
    private String city;
    private String country;
    /**
     * Birthday, height and weight are kept as the strings received; nothing here parses or checks
     * them.
     */
    private String birthday;
    private String height;
    private String weight;
    /** Login type: "1" WeChat, "2" Weibo, "3" QQ. */
    private String type;
    /** "1" copies the third-party profile into the account when binding. */
    private String sync = "1";
    /**
     * Token model from the cloud's login answer; null until setData is called.
     */
    private AuthModel data;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public AuthModel getData() {
        return data;
    }

    public void setData(AuthModel data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The text lists the ids, nickname, avatar URL, sex, province, city and type; country,
        // birthday, height, weight, sync and data are left out.
        return "HetThirdLoginInfo{openid='" + openid + "', unionid='" + unionid + "', nickname='" + nickname
                + "', headimgurl='" + headimgurl + "', sex='" + sex + "', province='" + province
                + "', city='" + city + "', type='" + type + "'}";
    }
}
