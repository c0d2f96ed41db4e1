// Stand-in for the old Sina Weibo SDK (3.x/4.x API, com.sina.weibo.sdk.auth.sso.SsoHandler). The Weibo client is never installed here: authorize reports a
// WeiboException ("Weibo client is not installed") to the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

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
        if (listener != null) {
            listener.onWeiboException(new WeiboException(WeiboException.CODE_NOT_INSTALLED, "Weibo client is not installed"));
        }
    }

}
