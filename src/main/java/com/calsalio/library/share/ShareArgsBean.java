/*
 * Stores the app credentials for three share platforms. They are filled by chained calls such as
 * new ShareArgsBean().weixin(id, secret).QQ(id, secret).sinaWeibo(key, secret, url), each of which
 * returns this.
 */
package com.calsalio.library.share;

import java.io.Serializable;

public class ShareArgsBean implements Serializable {

    /**
     * There are no plain setters, so each credential field stays null until its platform's method
     * is called; calling that method again overwrites that platform's values.
     */
    private String wXAppId;
    private String wXAppSecret;


    private String sinaAppKey;
    private String sinaAppSecret;
    private String sinaRedirectUrl;

    private String qqAppId;
    private String qqAppSecret;

    /**
     * Each platform method sets all of its own fields together and touches no other platform's
     * fields, so the order of chained calls does not change the result.
     */
    public ShareArgsBean QQ(String qqAppId, String qqAppSecret) {
        this.qqAppId = qqAppId;
        this.qqAppSecret = qqAppSecret;
        return this;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getQqAppSecret() {
        return qqAppSecret;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }

    public String getSinaAppSecret() {
        return sinaAppSecret;
    }

    public String getSinaRedirectUrl() {
        return sinaRedirectUrl;
    }

    public String getwXAppId() {
        return wXAppId;
    }

    public String getwXAppSecret() {
        return wXAppSecret;
    }


    public ShareArgsBean sinaWeibo(String appKey, String appSecret, String redirectUrl) {
        this.sinaAppKey = appKey;
        this.sinaAppSecret = appSecret;
        this.sinaRedirectUrl = redirectUrl;
        return this;
    }

    @Override
    public String toString() {
        return "ShareArgsBean{" +
                "wXAppId='" + wXAppId + '\'' +
                ", wXAppSecret='" + wXAppSecret + '\'' +
                ", sinaAppKey='" + sinaAppKey + '\'' +
                ", sinaAppSecret='" + sinaAppSecret + '\'' +
                ", sinaRedirectUrl='" + sinaRedirectUrl + '\'' +
                ", qqAppId='" + qqAppId + '\'' +
                ", qqAppSecret='" + qqAppSecret + '\'' +
                '}';
    }

    public ShareArgsBean weixin(String wid, String wsercet) {
        this.wXAppId = wid;
        this.wXAppSecret = wsercet;
        return this;
    }

}
