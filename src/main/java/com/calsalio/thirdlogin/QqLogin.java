/*
 * Runs QQ sign-in for an Activity and turns it into a third-party login of type "3". login starts
 * Tencent authorization, the host's onActivityResult forwards the result to the listener built in
 * login, onAuthResult stores the token and openid on the Tencent instance, fetchUserInfo reads the
 * QQ profile and loginToServer sends the openid. The server reply returns through
 * LoginSuccessAction and LoginErrorAction to onLoginResult and onLoginError. The callback and
 * openIdOnly flag set by login are read by every later step, so login must run first; with
 * openIdOnly the flow ends after the profile with onAuthSuccess.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.biz.HetThirdLoginApi;
import com.calsalio.thirdlogin.callback.UserInfoCallback;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * qq 快速登录
 */
public class QqLogin {

    private Activity activity;
    /**
     * Created only when ThirdPlatformKey holds a QQ app id; login checks the same id before using
     * it.
     */
    public Tencent tencent;
    private UserInfoCallback callback;
    private boolean openIdOnly = false;//是否仅获取第三方openId

    private String scope = "get_simple_userinfo";
    private ThirdPlatformKey platformKey;

    public QqLogin(Activity activity) {
        platformKey = ThirdPlatformKey.getInstance();
        this.activity = activity;
        if (tencent == null) {
            if (!TextUtils.isEmpty(platformKey.getQQAppId())) {
                tencent = Tencent.createInstance(platformKey.getQQAppId(), this.activity);
            }
        }

    }

    /**
     * 解析登录信息
     */
    private HetThirdLoginInfo parseUserInfo(JSONObject jsonObject) {
        HetThirdLoginInfo info = new HetThirdLoginInfo();
        String nickname = "";
        String gender = "";
        String headimg = "";
        // A missing key stops this block at that point and later fields keep their empty defaults;
        // for example, with no "gender" key, headimg stays empty and sex stays "1".
        try {
            nickname = jsonObject.getString("nickname");
            gender = jsonObject.getString("gender");
            headimg = jsonObject.getString("figureurl_qq_2");
        } catch (JSONException e) {
            Logc.error(e.getMessage());
        }
        info.setHeadimgurl(headimg);
        info.setNickname(nickname);
        // Any gender value other than the two matched below, including the empty default, leaves
        // sex at "1".
        info.setSex("1");//男 1，女 2
        if (gender.equals("男")) {
            info.setSex("1");
        } else if (gender.equals("女")) {
            info.setSex("2");
        }
        // Openid and unionid both take the openid that onAuthResult set on tencent, not a value
        // from the profile response.
        info.setOpenid(tencent.getOpenId());
        info.setUnionid(tencent.getOpenId());
        return info;
    }//end method

    /**
     * Code 0 attaches the AuthModel, saves it in TokenManager and reports success, but only when a
     * callback is set; 100010112 returns the info with its data through onUserInfo; any other code
     * goes to onFailure with the server message.
     */
    final void onLoginResult(HetThirdLoginInfo info, ApiResult apiResponse) {
        if (apiResponse.getCode() == 0) {
            info.setType("3");
            // Persists "3" under "loginType" in shared preferences before the callback is reached.
            SharePreferencesUtil.putString(activity, "loginType", "3");
            if (callback != null) {
                info.setData((AuthModel) apiResponse.getData());
                TokenManager.getInstance().setAuthModel((AuthModel) apiResponse.getData());
                callback.onLoginSuccess(info);
            }
        } else if (100010112 == apiResponse.getCode()) {

            info.setType("3");
            info.setData((AuthModel) apiResponse.getData());
            SharePreferencesUtil.putString(activity, "loginType", "3");
            callback.onUserInfo(info);

        } else if (callback != null) {
            callback.onFailure(apiResponse.getCode(), apiResponse.getMsg());
        }
    }

    /**
     * Mirrors onLoginResult for failures: an ApiException with 100010112 goes to onUserInfo
     * without AuthModel data, other ApiException codes go to onFailure with the exception message,
     * and any other throwable is reported as -1; with no callback nothing happens.
     */
    final void onLoginError(HetThirdLoginInfo info, Throwable throwable) {
        if (callback != null) {
            if (throwable instanceof ApiException) {
                ApiException e = (ApiException) throwable;
                if (100010112 == e.getCode()) {

                    info.setType("3");
                    SharePreferencesUtil.putString(activity, "loginType", "3");

                    callback.onUserInfo(info);

                } else {
                    callback.onFailure(e.getCode(), throwable.getMessage());
                }
            } else {
                callback.onFailure(-1, throwable.getMessage());
            }
        }
    }

    /**
     * QQ 授权后用 openId 登录到云端,并回调结果
     */
    private void loginToServer(final HetThirdLoginInfo info) {
        String url = HetThirdLoginConstant.RequestURL.THIRD_LOGIN;
        // Each subscriber action holds this same info object, so the reply handlers fill and
        // return it rather than a new one.
        HetThirdLoginApi.getInstance().loginByThirdId(url, info.getOpenid(), "3", activity.getResources().getString(R.string.common_third_qq_logining), activity)
                .subscribe(LoginSuccessAction.create(this, info), LoginErrorAction.create(this, info));

    }

    /**
     * 获取 QQ 用户资料数据
     *
     */
    public void fetchUserInfo() {
        // Relies on the token that onAuthResult set on tencent; the answer arrives later on the
        // listener below.
        UserInfo info = new UserInfo(activity, tencent.getQQToken());
        info.getUserInfo(new IUiListener() {

            @Override
            public void onComplete(Object response) {
                JSONObject jsonObj = (JSONObject) response;
                Logc.info(jsonObj.toString(), false);
                HetThirdLoginInfo hetThirdLoginInfo = parseUserInfo(jsonObj);

                // With openIdOnly the server login is skipped and only the openid is reported,
                // tagged "3".
                if (openIdOnly) {
                    if (callback != null) {
                        callback.onAuthSuccess(hetThirdLoginInfo.getOpenid(), "3");
                    }
                } else {
                    loginToServer(hetThirdLoginInfo);
                }


            }

            @Override
            public void onError(UiError e) {
                if (callback != null) {
                    callback.onFailure(e.errorCode, e.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFailure(0, activity.getResources().getString(R.string.three_login_cancel));

                }
            }

        });
    }

    /**
     * 处理 tencent.login 返回的认证信息
     */
    public void onAuthResult(JSONObject jsonObj) {
        // Each getString throws when its key is missing, which lands in the catch, reports -1 and
        // skips the profile fetch.
        try {
            //一定要设access token和openid以及统一使用的expires_in
            String token = jsonObj.getString("access_token");
            String expires = jsonObj.getString("expires_in");
            String openId = jsonObj.getString("openid");
            // Token and openid are applied only when all three values are non-empty, yet
            // fetchUserInfo runs in either case.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
            }

            //授权成功后，根据授权获取资料数据
            fetchUserInfo();

        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(-1, e.getMessage());
            }
        }
    }//end method

    /**
     * 这个方法必须在回调当前的activity的onActivityResult中调用.
     * Tencent.onActivityResultData 才会被执行
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11101 is routed to the login listener; any other result is left
        // untouched.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * Set by login and read by onActivityResult, so each login call replaces the previous
     * listener.
     */
    private IUiListener uiListener;

    /**
     * 开始登录请求
     *
     */
    public void login(UserInfoCallback callback, boolean openIdOnly) {
        // Checked before using tencent, which the constructor leaves null when no app id exists.
        if (TextUtils.isEmpty(platformKey.getQQAppId())) {
            if (callback != null) {
                callback.onFailure(-1, "the QQAppId  cannot be null!");
            }
            Logc.info("the QQAppId  cannot be null!!!", false);

            return;
        }
        this.callback = callback;
        this.openIdOnly = openIdOnly;
        // The subclass overrides onComplete and onError; cancel falls back to BaseUiListener.
        uiListener = new BaseUiListener() {
            @Override
            public void onComplete(Object response) {
                if (null == response) {
                    if (QqLogin.this.callback != null) {
                        QqLogin.this.callback.onFailure(0, activity.getResources().getString(R.string.three_login_failure));
                    }
                    return;
                }
                JSONObject jsonResponse = (JSONObject) response;
                // An empty JSON object carries no credentials, so it is reported as failure code 0
                // instead of being parsed.
                if (null != jsonResponse && jsonResponse.length() == 0) {
                    if (QqLogin.this.callback != null) {
                        QqLogin.this.callback.onFailure(0, activity.getResources().getString(R.string.three_login_failure));
                    }
                    return;
                }
                onAuthResult(jsonResponse);
            }

            @Override
            public void onError(UiError e) {
                if (QqLogin.this.callback != null) {
                    QqLogin.this.callback.onFailure(e.errorCode, e.errorMessage);
                }
            }
        };

        tencent.login(activity, scope, uiListener);
    }

    /**
     * Supplies the shared onCancel, which reports code 0 with the cancel text; the other two
     * methods do nothing unless overridden.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onFailure(0, activity.getResources().getString(R.string.three_login_cancel));
            }
        }
    }


}
