// Stand-in for the old Sina Weibo SDK (3.x/4.x API, com.sina.weibo.sdk.api.share.WeiboShareSDK). The Weibo client is never installed here: sharing reports a
// WeiboException ("未安装微博客户端") to the auth listener, as the SDK does when it cannot share.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(appKey);
    }

    private static final class Api implements IWeiboShareAPI {
        private final String appKey;
        private boolean registered;

        Api(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = appKey != null && !appKey.isEmpty();
            return registered;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || response == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(BaseResponse.KEY_ERRCODE)) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.fromBundle(extras);
            response.onResponse(resp);
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                   String token, WeiboAuthListener authListener) {
            // Unlike the SDK, which falls back to sharing through a web page when the Weibo client
            // is missing, this stub ignores the activity, request, auth info and token and always
            // fails.
            if (authListener != null) {
                authListener.onWeiboException(new WeiboException(WeiboException.CODE_NOT_INSTALLED, "未安装微博客户端"));
            }
            return false;
        }
    }
}
