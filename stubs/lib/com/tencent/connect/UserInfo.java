// Stand-in for the QQ OpenSDK (com.tencent.connect.UserInfo): fetches the QQ user's profile. Without the QQ client no session exists,
// so the request answers onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        ThreadManager.getMainHandler().post(() -> {
            if (token == null || !token.isSessionValid()) {
                listener.onError(new UiError(-7, "QQ session is not valid", null));
            } else {
                listener.onError(new UiError(-6, "QQ is not installed", null));
            }
        });
    }
}
