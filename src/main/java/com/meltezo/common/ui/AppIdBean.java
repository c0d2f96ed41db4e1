/*
 * Immutable, serializable holder of an app's name, AppId and AppSecret, set once by the
 * constructor.
 */
package com.meltezo.common.ui;

import java.io.Serializable;

/**
 * An app identity the debug settings can switch to: its name, AppId and AppSecret.
 */
public class AppIdBean implements Serializable {
    private String appname;
    private String appId;
    private String appSecret;

    /**
     * The name also serves as its key in AppManager's map.
     */
    public AppIdBean(String appname, String appId, String appSecret) {
        this.appname = appname;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppname() {
        return appname;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
