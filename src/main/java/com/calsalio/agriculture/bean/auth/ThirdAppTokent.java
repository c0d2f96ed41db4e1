/*
 * Serializable holder for an access token, an app id and two further token strings, filled and
 * read through plain getters and setters that do no checks.
 */
package com.calsalio.agriculture.bean.auth;

import java.io.Serializable;

public class ThirdAppTokent implements Serializable {

    private String accessToken;
    private int appId;
    /**
     * The accessor names keep a lowercase b or c after get and set, as in getbToken, so calling
     * code must use that exact spelling.
     */
    private String bToken;
    private String cToken;

    public String getAccessToken() {
        return accessToken;
    }

    public int getAppId() {
        return appId;
    }

    public String getbToken() {
        return bToken;
    }

    public String getcToken() {
        return cToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setbToken(String bToken) {
        this.bToken = bToken;
    }

    public void setcToken(String cToken) {
        this.cToken = cToken;
    }
}
