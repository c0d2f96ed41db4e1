/*
 * Declares the third-party authorization operations over the ClinkThirdOAuthPlatformType
 * platforms. Platform selection comes back through PlatformCallback, the token and user info
 * through ResultCallback, and friends through JsonArrayCallback. Callers can also cancel a
 * platform, authorize several platforms from an Activity, and release resources.
 */
package com.meltezo.thirdoauth.inter;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface ThirdOAuthService {

    /**
     * 申请授权
     */
    void requestAuth(Context context, int requestCode, PlatformCallback callback);

    /**
     * 取消申请授权
     */
    void cancelAuth(ClinkThirdOAuthPlatformType agent);

    /**
     * 获取token
     */
    void getAccessToken(Context context, ClinkThirdOAuthPlatformType agentType, ResultCallback callback);

    /**
     * 释放资源
     */
    void release();

    /**
     * 获取用户信息
     */
    void fetchUserInfo(Context context, int requestCode, ResultCallback callback);

    /**
     * 获取好友信息
     */
    void fetchFriends(Context context, ClinkThirdOAuthPlatformType agent, JsonArrayCallback callback);

    /**
     * 全部授权
     */
    void authorizeAll(final Activity activity, List<ClinkThirdOAuthPlatformType> agents);
}
