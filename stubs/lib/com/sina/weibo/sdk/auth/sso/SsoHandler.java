// Stand-in for the old Sina Weibo SDK (3.x/4.x API, com.sina.weibo.sdk.auth.sso.SsoHandler). The Weibo user approves at once:
// authorize answers onComplete with the values the SDK hands back (uid from -Dweibo.uid, default
// "5900000001", access_token, expires_in, refresh_token).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        if (listener == null) {
            return;
        }
        // Unlike the SDK, which opens Weibo for a login, this stub calls onComplete at once, on
        // the calling thread.
        final Bundle values = new Bundle();
        values.putString("uid", System.getProperty("weibo.uid", "5900000001"));
        values.putString("access_token", "2.00" + Long.toHexString(System.nanoTime()));
        values.putString("refresh_token", "2.00" + Long.toHexString(System.nanoTime() ^ 0x5DEECE66DL));
        values.putString("expires_in", "2592000");
        listener.onComplete(values);
    }

}
