/*
 * Binds WeChat's token answers by field name to one serializable bean, so the same type serves the
 * first code exchange and a later refresh. An error answer from those endpoints has a different
 * body, which the converters turn into ResultException instead.
 */
package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * WeChat's answer to /sns/oauth2/access_token and /sns/oauth2/refresh_token (field names as sent).
 */
public class WXAuthModel implements Serializable {

    private String access_token;
    /**
     * Stays 0 when the key is missing, and this bean cannot tell that apart from a 0 that was
     * sent.
     */
    private int expires_in;
    /**
     * Kept alongside access_token so it can be sent to /sns/oauth2/refresh_token later; a refresh
     * answer fills these same fields.
     */
    private String refresh_token;
    private String openid;
    private String scope;
    /**
     * May be null when the answer leaves it out; openid is then the only user id present.
     */
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    @Override
    public String toString() {
        return "WXAuthModel{access_token='" + access_token + "', expires_in=" + expires_in
                + ", refresh_token='" + refresh_token + "', openid='" + openid + "', scope='" + scope
                + "', unionid='" + unionid + "'}";
    }
}
