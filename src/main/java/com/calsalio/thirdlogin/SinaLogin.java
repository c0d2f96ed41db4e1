/*
 * Runs Sina Weibo sign-in for an Activity and turns it into a third-party login of type "2". login
 * records the openIdOnly flag and authorize starts SSO with this object as the Weibo listener;
 * onComplete checks the returned token, fetchUserInfo reads the profile from show.json and
 * loginToServer sends its id. The server reply returns through SinaSuccessAction and
 * SinaErrorAction to onQueryResult and onQueryError. The callback stored by authorize is used by
 * every later step, so authorize must have stored a non-null callback before any result arrives.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.biz.HetThirdLoginApi;
import com.calsalio.thirdlogin.callback.AbsAPICallback;
import com.calsalio.thirdlogin.callback.UserInfoCallback;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.exception.ApiException;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 新浪微博登录
 */
public class SinaLogin implements WeiboAuthListener {

    /**
     * Written only by parseUserJson; gender starts at 1 and becomes 1 or 2 there.
     */
    private  int gender = 1;
    private  String openId;
    private  String avatarUrl;
    private  String nickName;
    private  String location;


    private Activity activity;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    /**
     * Holds the parsed token object; onComplete decides its branch on isSessionValid of this
     * field.
     */
    private Oauth2AccessToken accessToken;
    private ThirdPlatformKey platformKey;
    // 微博用户资料接口
    public static final String SHOW_USER_URL = "https://api.weibo.com/2/users/show.json";

    //应用的作用域，可以多选
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";


    private UserInfoCallback callback;

    private static final String LOGIN_TYPE = "2";//2为新浪微博

    /**
     * Replaced by the constructor argument only when that argument is non-empty.
     */
    public String loginSource = "demo_sina_login";

    public SinaLogin(Activity activity, String loginSource) {
        if (!TextUtils.isEmpty(loginSource)) {
            this.loginSource = loginSource;
        }
        this.activity = activity;

        platformKey = ThirdPlatformKey.getInstance();

        // Without an app key, authInfo and ssoHandler stay null; authorize checks the same key
        // before using ssoHandler.
        if (!TextUtils.isEmpty(platformKey.getSinaAppKey())) {
            // 创建微博实例
            authInfo = new AuthInfo(this.activity, platformKey.getSinaAppKey(),
                    platformKey.getSinaDirectUrl(), SCOPE);
            ssoHandler = new SsoHandler(this.activity, authInfo);
        }

    }

    /**
     * Gender "m" maps to "1" and "f" to "2"; any other value leaves sex unset, and idstr fills
     * both openid and unionid.
     */
    private HetThirdLoginInfo buildLoginInfo(SinaUserInfo sinaUserInfo) {
        HetThirdLoginInfo info = new HetThirdLoginInfo();
        //默认都是新浪微博
        info.setType(LOGIN_TYPE);

        //性别转1 男 2 女
        String gender = sinaUserInfo.getGender();
        if ("m".equals(gender)) {
            info.setSex("1");
        } else if ("f".equals(gender)) {
            info.setSex("2");
        }
        info.setCity(sinaUserInfo.getCity());
        info.setHeadimgurl(sinaUserInfo.getProfile_image_url());
        info.setNickname(sinaUserInfo.getScreen_name());
        info.setOpenid(sinaUserInfo.getIdstr());
        info.setProvince(sinaUserInfo.getProvince());
        info.setUnionid(sinaUserInfo.getIdstr());

        return info;

    }

    /**
     * Errors go to onFailure with the exception's code and display message; a non-null profile
     * either ends in onAuthSuccess with the uid when openIdOnly is set, or continues to
     * loginToServer.
     */
    private void fetchUserInfo(String accessToken, final String uid) {
        HetThirdLoginApi.getInstance().requestSinaUserInfo(SHOW_USER_URL, accessToken, uid,
                activity.getResources().getString(R.string.common_third_sina_logining), activity)
                .subscribe(new AbsAPICallback<SinaUserInfo>() {
                    @Override
                    protected void onApiError(ApiException ex) {
                        Logc.info("===========" + ex.getDisplayMessage(), false);
                        if (callback != null) {
                            callback.onFailure(ex.getCode(), ex.getDisplayMessage());
                        }
                    }

                    @Override
                    public void onNext(SinaUserInfo sinaUserInfo) {
                        if (sinaUserInfo != null) {
                            Logc.info("==========onNext", false);
                            HetThirdLoginInfo info = buildLoginInfo(sinaUserInfo);
                            if (openIdOnly) {
                                callback.onAuthSuccess(uid, "2");
                            } else {
                                loginToServer(info);
                            }
                        }

                    }
                });

    }


    /**
     * Code 0 attaches the AuthModel, saves it in TokenManager and reports success; 100010112
     * returns the info with its data through onUserInfo; any other code is logged and sent to
     * onFailure with the server message.
     */
    final void onQueryResult(HetThirdLoginInfo info, ApiResult apiResponse) {
        if (apiResponse.getCode() == 0) {
            info.setType(LOGIN_TYPE);
            SharePreferencesUtil.putString(activity, "loginType", "2");
            info.setData((AuthModel) apiResponse.getData());
            TokenManager.getInstance().setAuthModel((AuthModel) apiResponse.getData());
            callback.onLoginSuccess(info);
        } else if (100010112 == apiResponse.getCode()) {
            info.setType(LOGIN_TYPE);
            info.setData((AuthModel) apiResponse.getData());
            SharePreferencesUtil.putString(activity, "loginType", "2");
            callback.onUserInfo(info);

        } else {
            Logc.info("*********sina query error*********", false);
            callback.onFailure(apiResponse.getCode(), apiResponse.getMsg());
        }
    }

    /**
     * Matches the retrofit2 ApiException, not the thirdlogin one imported above; 100010112 goes to
     * onUserInfo without AuthModel data, other codes to onFailure, and any other throwable becomes
     * -1.
     */
    final void onQueryError(HetThirdLoginInfo info, Throwable throwable) {
        Logc.info("*********sina query error*********", false);
        if (throwable instanceof com.calsalio.basic.data.http.retrofit2.exception.ApiException) {
            com.calsalio.basic.data.http.retrofit2.exception.ApiException e = (com.calsalio.basic.data.http.retrofit2.exception.ApiException) throwable;
            if (100010112 == e.getCode()) {
                // 还未注册成功
                info.setType(LOGIN_TYPE);
                SharePreferencesUtil.putString(activity, "loginType", "2");
                callback.onUserInfo(info);
            } else {
                callback.onFailure(e.getCode(), throwable.getMessage());
            }
        } else {
            callback.onFailure(-1, throwable.getMessage());
        }

    }


    /**
     * Fills the openId, nickName, avatarUrl, location and gender fields from raw JSON and copies
     * them into a new info; any gender other than "m", including a missing one, becomes 2, and an
     * avatar ending in "0/0" or "0/1" is blanked.
     */
    private HetThirdLoginInfo parseUserJson(String json) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String genderStr;
        //用户id
        openId = jsonObj.optString("idstr");
        nickName = jsonObj.optString("name");
        avatarUrl = jsonObj.optString("avatar_hd");
        if (avatarUrl.endsWith("0/0") || avatarUrl.endsWith("0/1")) {
            avatarUrl = "";
        }

        genderStr = jsonObj.optString("gender");
        location = jsonObj.optString("location");

        if ("m".equals(genderStr)) {
            gender = 1;
        } else { // "f"为女
            gender = 2;
        }
        Logc.debug("新浪微博：response:" + json);

        HetThirdLoginInfo info = new HetThirdLoginInfo();
        info.setOpenid(openId);
        info.setType(LOGIN_TYPE);
        info.setNickname(nickName);
        info.setHeadimgurl(avatarUrl);
        info.setCity(location);
        info.setSex(gender + "");
        if(openIdOnly) {
            callback.onAuthSuccess(openId, "2");
        }
        return info;
    }


    /**
     * 微博授权后用 openId 登录到云端,并回调结果
     */
    private void loginToServer(final HetThirdLoginInfo info) {
        String url = HetThirdLoginConstant.RequestURL.THIRD_LOGIN;
        // Sends the Weibo id with type "2"; both reply actions carry this info, so the handlers
        // fill and return the same object.
        HetThirdLoginApi.getInstance().loginByThirdId(url, info.getOpenid(), "2", activity.getResources().getString(R.string.common_third_sina_logining), activity)
                .subscribe(SinaSuccessAction.create(this, info), SinaErrorAction.create(this, info));

    }


    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    public void setSsoHandler(SsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }

    /**
     * 开始认证
     *
     */
    public void authorize(UserInfoCallback callback) {
        // With no app key this only logs and returns, so the callback is never told.
        if (TextUtils.isEmpty(platformKey.getSinaAppKey())) {
            Logc.info("the sinaWeibo AppId  cannot be null!!!", false);
            return;
        }
        this.callback = callback;
        // Results come back to this object through onComplete, onCancel and onWeiboException.
        ssoHandler.authorize(this);
    }

    @Override
    public void onCancel() {
        callback.onFailure(0, activity.getResources().getString(R.string.three_login_cancel_auth));
    }

    @Override
    public void onComplete(Bundle bundle) {
        // 从 Bundle 中解析 Token
        accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        String uid = bundle.getString("uid");
        // This local string shadows the field: the field's token object decides validity, while
        // the raw string is what fetchUserInfo sends.
        String accessToken = bundle.getString("access_token");
        if (this.accessToken.isSessionValid()) {
            fetchUserInfo(accessToken, uid);

        } else {
            String code = bundle.getString("code");
            String message = activity.getResources().getString(R.string.sina_auth_failure);
            if (!TextUtils.isEmpty(code)) {
                // For example, code "40" gives the message suffix "Obtained the code: 40".
                message = message + "Obtained the code: " + code;
            }

            int errCode = 0;
            try {
                // A numeric code becomes the error code, so "40" gives 40; an empty or non-numeric
                // code gives 0.
                errCode = TextUtils.isEmpty(code) ? 0 : Integer.valueOf(code);
            } catch (NumberFormatException e) {
                errCode = 0;
            }
            callback.onFailure(errCode, message);

        }
    }


    private void ignore(String tag, String message) {
    }

    @Override
    public void onWeiboException(WeiboException e) {
        callback.onFailure(0, e.getMessage());

    }

    /**
     * @param openIdOnly true,只获取第三方openId，不登录。false,既获取openId ,也登录。
     */
    public void login(UserInfoCallback callback, boolean openIdOnly) {
        // Set before authorize starts, since fetchUserInfo reads it only when the profile arrives.
        this.openIdOnly = openIdOnly;
        this.authorize(callback);
    }

    /**
     * Set only through login, so calling authorize directly keeps the previous value.
     */
    private boolean openIdOnly = false;//是否仅获取第三方openId

}
