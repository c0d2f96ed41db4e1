/*
 * Saves and restores the Weibo OAuth token in a private SharedPreferences file. writeAccessToken
 * stores the uid, the token, the refresh token and the absolute expiry in millis. readAccessToken
 * turns that expiry back into a remaining "expires_in" seconds value and builds the token with
 * Oauth2AccessToken.parseAccessToken. clear wipes the whole file.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权 token 的本地存储（SharedPreferences）。readAccessToken never returns null: with
 * nothing stored, or a stored token that has expired, the returned token is not session-valid.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    private AccessTokenKeeper() {
    }

    /**
     * 保存 Token 对象到 SharedPreferences；a null context or token is ignored.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the new token.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        pref.edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }

    /**
     * 从 SharedPreferences 读取 Token 信息
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        // With a null context the bundle stays empty and is still handed to parseAccessToken.
        Bundle values = new Bundle();
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            values.putString(KEY_UID, pref.getString(KEY_UID, ""));
            values.putString(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, ""));
            values.putString(KEY_REFRESH_TOKEN, pref.getString(KEY_REFRESH_TOKEN, ""));
            long expiresTime = pref.getLong(KEY_EXPIRES_TIME, 0);
            // Stored millis become remaining seconds: an expiry 90,000 ms ahead of now gives 90. A
            // past expiry, or the default of 0 when nothing was written, gives a negative number,
            // which the max below turns into 0.
            long remainSeconds = (expiresTime - System.currentTimeMillis()) / 1000L;
            values.putString("expires_in", String.valueOf(Math.max(remainSeconds, 0)));
        }
        return Oauth2AccessToken.parseAccessToken(values);
    }

    /**
     * 清空 SharedPreferences 中的 Token 信息
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        // Every key in the file is removed, not only the four written here.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
