// Stand-in for the old Sina Weibo SDK (3.x/4.x API, com.sina.weibo.sdk.api.share.IWeiboShareAPI).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token,
                        WeiboAuthListener authListener);
}
