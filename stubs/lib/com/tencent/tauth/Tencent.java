// Stand-in for the QQ OpenSDK (com.tencent.tauth.Tencent). The QQ user approves a login at once: login answers onComplete
// with what the SDK hands back after approval (openid, access_token, expires_in) on the main thread. The shares answer onError
// with "未安装QQ", so the app's own failure paths run. The token setters keep their values.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import com.tencent.open.utils.ThreadManager;

public class Tencent {
    /** Error code reported when the QQ client is missing. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        // The context goes unused in this stub, unlike the SDK's createInstance, which keeps it
        // for its later calls; only the app id is kept here, in a new QQToken.
        return new Tencent(appId);
    }

    static void notInstalled(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        ThreadManager.getMainHandler().post(() ->
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ", null)));
    }

    /**
     * The approval's answer. The open id is this app's id for the device's QQ user (-Dqq.user,
     * default "qq-user"): the same user gets the same open id from the same app id.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject values = new JSONObject();
        try {
            values.put("ret", 0);
            values.put("openid", md5(token.getAppId() + ":" + System.getProperty("qq.user", "qq-user")));
            values.put("access_token", md5(token.getAppId() + ":" + System.nanoTime()));
            values.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            ThreadManager.getMainHandler().post(() -> listener.onComplete(values));
        }
        return 0;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    /** Nothing of the SDK's was started, so no result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Empty in this stub, unlike the SDK's releaseResource, which frees what the instance holds.
     */
    public void releaseResource() {
    }
}
