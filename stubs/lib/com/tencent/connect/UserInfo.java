// Stand-in for the QQ OpenSDK (com.tencent.connect.UserInfo): the QQ user's profile. With a valid session (after Tencent.login)
// it answers onComplete with the fields the SDK gives (nickname from -Dqq.nickname, default "QQ用户"); without one, onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        // Unlike the SDK, which fetches the profile from QQ over the network, this stub posts
        // onError or a fixed profile on the main thread.
        ThreadManager.getMainHandler().post(() -> {
            if (token == null || !token.isSessionValid()) {
                listener.onError(new UiError(-7, "QQ session is not valid", null));
            } else {
                JSONObject profile = new JSONObject();
                try {
                    profile.put("ret", 0);
                    profile.put("nickname", System.getProperty("qq.nickname", "QQ用户"));
                    profile.put("gender", "男");
                    profile.put("figureurl_qq_1", "");
                    profile.put("figureurl_qq_2", "");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(profile);
            }
        });
    }
}
