// Stand-in for the old Sina Weibo SDK (3.x/4.x API, com.sina.weibo.sdk.auth.Oauth2AccessToken): the token an authorisation returns.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.uid = valueOf(bundle.getString("uid"));
        t.token = valueOf(bundle.getString("access_token"));
        t.refreshToken = valueOf(bundle.getString("refresh_token"));
        String expiresIn = bundle.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            } catch (NumberFormatException ignored) {
                t.expiresTime = 0;
            }
        }
        return t;
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
