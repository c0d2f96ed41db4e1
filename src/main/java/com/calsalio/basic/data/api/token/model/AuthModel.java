/*
 * Serializable container for a login's credentials: access and refresh tokens with their expiry
 * values, a generic extra payload, and two integer counters. The class only holds values behind
 * getters and setters and has no validation. Setters accept null, and toString prints every field.
 */
package com.calsalio.basic.data.api.token.model;

import java.io.Serializable;

public class AuthModel<T> implements Serializable {
    /**
     * Fixed serialization id: serialized instances stay readable after class changes as long as
     * this value is kept.
     */
    private static final long serialVersionUID = -2211776560597336445L;
    private String accessToken;
    /**
     * Expiry is kept as a string and never parsed or compared in this class; the refresh-token
     * expiry follows the same rule.
     */
    private String accessTokenExpires;
    private String refreshToken;
    private String refreshTokenExpires;
    /**
     * Typed by T; Java serialization succeeds only if the value stored here is itself
     * serializable, otherwise writing the object throws NotSerializableException.
     */
    private T extralData;
    private int loginCount;
    private int first;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessTokenExpires() {
        return accessTokenExpires;
    }

    public T getExtralData() {
        return extralData;
    }

    public int getFirst() {
        return first;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRefreshTokenExpires() {
        return refreshTokenExpires;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessTokenExpires(String accessTokenExpires) {
        this.accessTokenExpires = accessTokenExpires;
    }

    public void setExtralData(T extralData) {
        this.extralData = extralData;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRefreshTokenExpires(String refreshTokenExpires) {
        this.refreshTokenExpires = refreshTokenExpires;
    }


    /**
     * Output holds every field, including both token values in full.
     */
    @Override
    public String toString() {
        return "AuthModel{" +
                "accessToken='" + accessToken + '\'' +
                ", accessTokenExpires='" + accessTokenExpires + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", refreshTokenExpires='" + refreshTokenExpires + '\'' +
                ", extralData=" + extralData +
                ", loginCount=" + loginCount +
                ", first=" + first +
                '}';
    }
}
