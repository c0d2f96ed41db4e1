/*
 * Runs a WeChat OAuth login from an Activity and reports the result through a UserInfoCallback.
 * startWxLogin checks the configured app id and secret, and initWxApi registers the SDK client and
 * sends an authorization request. The SDK's reply, passed to onWxAuthResponse, starts a chain: the
 * code is exchanged for an access token, the token fetches the user's profile, and the unionid is
 * looked up on the app's own server, ending in onLoginSuccess, onUserInfo, onAuthSuccess or
 * onFailure. The callback, the forceLogin flag and the token fields are instance state shared by
 * these asynchronous steps, so starting a new login replaces the callback an unfinished one
 * reports to.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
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
import com.calsalio.thirdlogin.manager.WXAccessTokenManager;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;
import com.calsalio.thirdlogin.model.exception.ApiException;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 第三方登录管理类
 */
public class ThirdLoginManager {
    /**
     * Lazily created singleton. It is built with the current static wxLoginState, so getInstance
     * itself never changes that value.
     */
    private static ThirdLoginManager instance;
    /**
     * Starts at 1. parseUserInfo overwrites it with optInt, which yields 0 when the "sex" key is
     * missing.
     */
    private int sex = 1;
    /**
     * When true, fetchUserInfo reports only the unionId through onAuthSuccess and skips the server
     * login. The flag stays set for later logins until setForceLogin changes it.
     */
    private boolean forceLogin = false;
    /**
     * openId, accessToken and unionId are copied from the token-exchange response in
     * requestAccessToken and keep the last login's values; parseUserInfo reads openId from here.
     */
    protected String openId;
    protected String accessToken;
    protected String unionId;//开放平台用户的唯一标识ID
    /**
     * The profile fields below are written only by parseUserInfo and keep their previous values
     * when its JSON parse fails.
     */
    private String headImgUrl;
    private String nickName;
    private String city;
    /**
     * Null until initWxApi runs, so getWxApi returns null before the first startWxLogin that
     * passes its checks.
     */
    private IWXAPI wxApi;
    /**
     * Replaced by initWxApi on every login and read by each later asynchronous stage; it is not
     * cleared when a login ends.
     */
    private UserInfoCallback callback;
    /**
     * Recorded by initWxApi; the token exchange reads the key pair from thirdPlatformKey instead.
     */
    private String wxAppId;
    private String wxAppSecret;
    private ThirdPlatformKey thirdPlatformKey;
    public static final String SCOPE_USER_INFO = "snsapi_userinfo";
    /**
     * Static and mutable: a constructor call with a non-empty tag changes it for every instance,
     * and initWxApi sends its current value as the request state.
     */
    public static String wxLoginState = "tortanex_wx_login";
    public static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";
    public static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    public static ThirdLoginManager getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginManager(wxLoginState);
                }
            }
        }
        return instance;
    }

    /**
     * 设置微信登录状态标志，为空时使用默认值
     */
    public ThirdLoginManager(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            wxLoginState = tag;
        }
        thirdPlatformKey = ThirdPlatformKey.getInstance();
    }

    /**
     * 设置外界授权登录
     */
    public void setForceLogin(boolean isForceLogin) {
        this.forceLogin = isForceLogin;
    }

    /**
     * 是否强制登录
     */
    public boolean isForceLogin() {
        return forceLogin;
    }

    /**
     * 微信登录权限认证结果处理
     */
    public void onWxAuthResponse(final Activity context, final SendAuth.Resp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (callback != null && context != null) {
                    callback.onFailure(0, context.getResources().getString(R.string.three_login_auth_failure));
                }
                finishActivity(context);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (callback != null && context != null) {
                    callback.onFailure(0, context.getResources().getString(R.string.three_login_cancel));
                }
                finishActivity(context);
                break;
            case BaseResp.ErrCode.ERR_OK:
                Logc.logWithTag("*******", "========ERR_OK,requestWeiXinToken===========", false);
                // With no Activity the success is dropped: the callback is not told, and
                // finishActivity does nothing on null.
                if (context == null) {
                    Logc.log("context is not null", false);
                    finishActivity(context);
                    return;
                }
                handleAuthCode(context, resp);
                break;
            default:
                if (callback != null && context != null) {
                    callback.onFailure(0, context.getResources().getString(R.string.three_login_failure)
                            + " errCode = " + Integer.toString(resp.errCode));
                }
                finishActivity(context);
                break;
        }
    }

    /**
     * 获取accessToken和用户信息
     * @param context 上下文信息
     * @param authResp authResp认证回调
     */
    private void handleAuthCode(Activity context, SendAuth.Resp authResp) {
        requestAccessToken(context, authResp.code);
    }

    /**
     * Guards against null and against finishing an Activity that is already finishing.
     */
    private void finishActivity(Activity context) {
        if (context != null && !context.isFinishing()) {
            context.finish();
        }
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * startWxLogin checks the keys before calling here, so this exception is reached only when the
     * keys are empty at that point. The method registers the app, stores the callback and checks
     * that the client is installed. It then sends an auth request with scope snsapi_userinfo and
     * the current state. If the client is missing, onFailure(0) is called and no request is sent.
     */
    private void initWxApi(Activity context, UserInfoCallback callback, String appId, String appSecret) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            throw new UnsupportedOperationException("the WeixinAppId or weixinAppSecret cannot be null");
        }
        wxAppId = appId;
        wxAppSecret = appSecret;
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        // 将该app注册到微信
        wxApi.registerApp(appId);
        // Replaces any callback from an earlier login; every later stage in this class reads this
        // field.
        this.callback = callback;
        //判断手机是否安装微信
        boolean isInstall = wxApi.isWXAppInstalled();
        if (!isInstall) {
            String reason = "系统检测到您未安装微信";
            if (callback != null) {
                callback.onFailure(0, reason);
            }
            Logc.log(reason, false);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE_USER_INFO;
        req.state = wxLoginState;
        //第三方向微信终端发送一个SendAuth.Req消息结构
        wxApi.sendReq(req);
    }

    /**
     * 获取${access_token}和${openid}
     *
     * @param context 上下文信息
     * @param code    微信返回码
     */
    private void requestAccessToken(final Activity context, String code) {
        HetThirdLoginApi.getInstance().requestWxAccessToken(ACCESS_TOKEN_URL, thirdPlatformKey.getWeixinAppId(),
                thirdPlatformKey.getWeixinAppSecret(), code, "authorization_code",
                context.getResources().getString(R.string.common_third_wx_logining), context)
                .subscribe(new AbsAPICallback<WXAuthModel>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        if (callback != null) {
                            callback.onFailure(e.getCode(), e.getDisplayMessage());
                        }
                        finishActivity(context);
                    }

                    @Override
                    public void onNext(WXAuthModel authModel) {
                        super.onNext(authModel);
                        if (authModel != null) {
                            // Stored before continuing, because refreshAccessTokenCall and
                            // SinaInterceptor read the refresh and access tokens from this shared
                            // model.
                            WXAccessTokenManager.getInstance().setAuthModel(authModel);
                            openId = authModel.getOpenid();
                            accessToken = authModel.getAccess_token();
                            unionId = authModel.getUnionid();
                            Logc.log("WXAuthModel:" + authModel.toString(), false);
                            fetchUserInfo(accessToken,unionId,openId,context);
                        } else {
                            if(callback != null){
                                callback.onFailure(-1,"authModel is null");
                            }
                            finishActivity(context);
                        }
                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo(final String accessToken,final String unionId, final String openId, final Activity activity) {
        HetThirdLoginApi.getInstance().requestWxUserInfo(USER_INFO_URL, accessToken, openId, null, activity.getResources().getString(R.string.common_third_wx_logining), activity)
                .subscribe(new AbsAPICallback<HetThirdLoginInfo>() {


                    @Override
                    protected void onApiError(ApiException e) {
                        if (callback != null) {
                            callback.onFailure(e.getCode(), e.getDisplayMessage());
                        }
                        finishActivity(activity);
                    }

                    @Override
                    public void onNext(HetThirdLoginInfo info) {
                        if (info != null) {
                            Logc.logWithTag("***********","微信用户信息："+info.toString(),false);
                            //强制登录时只返回unionId
                            if(isForceLogin()){
                                callback.onAuthSuccess(unionId,"1");
                                finishActivity(activity);
                                return;
                            }
                            if (callback != null) {
                                // The server lookup is made only when a callback exists to receive
                                // its result.
                                loginWithUnionId(activity,info);
                            }
                        }

                    }
                });

    }

    /**
     * 解析用户信息json，先将字符串按ISO8859-1编码再按UTF-8解码
     *
     * @param str 微信返回的数据
     * @return 用户实体类
     */
    private HetThirdLoginInfo parseUserInfo(String str) {
        JSONObject jsonObject = null;
        try {
            str = URLEncoder.encode(str, "ISO8859-1");
            str = URLDecoder.decode(str, "UTF-8");
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (jsonObject != null) {
            headImgUrl = jsonObject.optString("headimgurl");
            nickName = jsonObject.optString("nickname");
            city = jsonObject.optString("city");
            sex = jsonObject.optInt("sex");
        }

        HetThirdLoginInfo info = new HetThirdLoginInfo();
        info.setOpenid(openId);
        info.setNickname(nickName);
        info.setHeadimgurl(headImgUrl);
        info.setCity(city);
        // The int becomes a string by concatenation, so 1 gives "1".
        info.setSex(sex + "");

        Logc.logWithTag("***********", "微信用户信息：" + headImgUrl + "\nnickName:" + nickName + "\ncity:" + city + "\nsex:" + sex, false);
        return info;
    }

    /**
     * 启动微信登录
     *
     * @param context  上下文
     * @param callback 处理登录结果回调的接口
     */
    public void startWxLogin(Activity context, UserInfoCallback callback) {
        String weixinAppId = thirdPlatformKey.getWeixinAppId();
        String weixinAppSecret = thirdPlatformKey.getWeixinAppSecret();
        if (context == null) {
            if (callback != null) {
                callback.onFailure(-1, "context cannot be null ！");
            }
            Logc.log("context cannot be null ！！！", false);
            return;
        }
        if (TextUtils.isEmpty(weixinAppId) || TextUtils.isEmpty(weixinAppSecret)) {
            if (callback != null) {
                callback.onFailure(-1, "context cannot be null ！");
            }
            Logc.log("the WXAppId and WXAppSecret cannot be null!!!", false);
            return;
        }
        initWxApi(context, callback, thirdPlatformKey.getWeixinAppId(), thirdPlatformKey.getWeixinAppSecret());
    }

    /**
     * 通过微信unionId查询账号并登录
     *
     * @param activity 上下文
     * @param info 微信用户信息
     */
    private void loginWithUnionId(final Activity activity, final HetThirdLoginInfo info) {
        HetThirdLoginApi.getInstance()
                .loginByThirdId(HetThirdLoginConstant.RequestURL.QUERY_ACCOUNT_URL, info.getUnionid(), "1", activity.getResources().getString(R.string.common_third_wx_logining), activity)
                .subscribe(
                        new Action1<ApiResult<AuthModel>>() {
                            @Override
                            public void call(ApiResult<AuthModel> result) {
                                if (result.getCode() == 0) {
                                    info.setType("1");
                                    SharePreferencesUtil.putString(activity, "loginType", "1");
                                    info.setData(result.getData());
                                    TokenManager.getInstance().setAuthModel(result.getData());
                                    callback.onLoginSuccess(info);
                                    finishActivity(activity);
                                } else if (100010112 == result.getCode()) {
                                    info.setType("1");
                                    info.setData(result.getData());
                                    SharePreferencesUtil.putString(activity, "loginType", "1");
                                    callback.onUserInfo(info);
                                    finishActivity(activity);
                                } else {
                                    callback.onFailure(result.getCode(), result.getMsg());
                                    finishActivity(activity);
                                }
                            }
                        }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The name is fully qualified because the imported ApiException is the
                        // thirdlogin model class. Code 100010112 arriving as an error is handled
                        // like the success-path case, but without attaching data. Non-API errors
                        // report -1.
                        if (throwable instanceof com.calsalio.basic.data.http.retrofit2.exception.ApiException) {
                            com.calsalio.basic.data.http.retrofit2.exception.ApiException exception = (com.calsalio.basic.data.http.retrofit2.exception.ApiException) throwable;
                            int code = exception.getCode();
                            if (100010112 == code) {
                                info.setType("1");
                                SharePreferencesUtil.putString(activity, "loginType", "1");
                                callback.onUserInfo(info);
                            } else {
                                callback.onFailure(exception.getCode(), throwable.getMessage());
                            }
                        } else {
                            callback.onFailure(-1, throwable.getMessage());
                        }
                        finishActivity(activity);
                    }
                });

    }

    /**
     * 设置是否强制登录后拉起微信登录
     * @param context 上下文
     * @param callback 第三方微信回调
     * @param isForceLogin isForceLogin == true 则授权后只返回unionId,不进行登录
     */
    public void startWxLoginForced(Activity context, UserInfoCallback callback, boolean isForceLogin) {
        setForceLogin(isForceLogin);
        startWxLogin(context, callback);
    }


}
