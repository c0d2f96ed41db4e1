/*
 * Holds one process-wide set of app credentials for the Weixin, Sina and QQ fields, created on
 * first use by getInstance. Values are filled either through init, which covers only the Weixin
 * and Sina key/secret pairs, or one at a time through chainable setters. Getters return null for
 * anything never set.
 */
package com.calsalio.share.model;

public final class ThirdPlatformKey {
    private String mWeixinAppId;
    private String mWeixinAppSecret;
    private String mSinaAppSecret;
    private String mSinaAppKey;
    private String mQQAppId;
    private String mQQAppSecret;


    private String mSinaDirectUrl;

    private static ThirdPlatformKey mInstance;

    /**
     * Creates the instance on the first call, checking again inside the class lock before
     * constructing it.
     */
    public static ThirdPlatformKey getInstance() {

        if (mInstance == null) {
            synchronized (ThirdPlatformKey.class) {
                if (mInstance == null) {
                    mInstance = new ThirdPlatformKey();
                }
            }
        }
        return mInstance;
    }


    public String getQQAppId() {
        return mQQAppId;
    }

    public String getQQAppSecret() {
        return mQQAppSecret;
    }

    public String getSinaAppKey() {
        return mSinaAppKey;
    }

    public String getSinaAppSecret() {
        return mSinaAppSecret;
    }

    public String getSinaDirectUrl() {
        return mSinaDirectUrl;
    }

    public String getWeixinAppId() {
        return mWeixinAppId;
    }

    public String getWeixinAppSecret() {
        return mWeixinAppSecret;
    }

    /**
     * Sets four fields and leaves the QQ values and Sina redirect URL as they were; setQQAppId,
     * setQQAppSecret and setSinaDirectUrl set those.
     */
    public void init(String weixinAppId, String weixinAppSecret, String sinaAppKey, String sinaAppSecret) {
        mWeixinAppId = weixinAppId;
        mWeixinAppSecret = weixinAppSecret;
        mSinaAppKey = sinaAppKey;
        mSinaAppSecret = sinaAppSecret;
    }

    /**
     * Each setter returns this so calls can be chained, for example
     * getInstance().setQQAppId(a).setSinaDirectUrl(b).
     */
    public ThirdPlatformKey setQQAppId(String QQAppId) {
        mQQAppId = QQAppId;
        return this;
    }

    public ThirdPlatformKey setQQAppSecret(String QQAppSecret) {
        mQQAppSecret = QQAppSecret;
        return this;
    }

    public ThirdPlatformKey setSinaAppKey(String sinaAppKey) {
        mSinaAppKey = sinaAppKey;
        return this;
    }

    public ThirdPlatformKey setSinaAppSecret(String sinaAppSecret) {
        mSinaAppSecret = sinaAppSecret;
        return this;
    }

    public ThirdPlatformKey setSinaDirectUrl(String sinaDirectUrl) {
        mSinaDirectUrl = sinaDirectUrl;
        return this;
    }

    public ThirdPlatformKey setWeixinAppId(String weixinAppId) {
        mWeixinAppId = weixinAppId;
        return this;
    }

    public ThirdPlatformKey setWeixinAppSecret(String weixinAppSecret) {
        mWeixinAppSecret = weixinAppSecret;
        return this;
    }
}
