/*
 * Builds the HTTP calls for third-party login and returns them unsubscribed, so nothing is sent
 * until a caller subscribes or executes. WX calls use a ThirdLoginApi service from
 * SimpleServiceFactory, with query parameters collected in a WXParamsMerge whose host is the full
 * endpoint url. Calls to the app's own server use HetParamsMerge flags for HTTPS, signing, access
 * token and timestamp. Most Observables are composed with RxSchedulers.io_main; loginByThirdId
 * posts through HeTHttpApi instead. refreshAccessTokenCall returns a Retrofit Call for synchronous
 * use. The singleton keeps no per-request state.
 */
package com.calsalio.thirdlogin.biz;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.constant.WXParamsMerge;
import com.calsalio.thirdlogin.manager.SimpleServiceFactory;
import com.calsalio.thirdlogin.manager.WXAccessTokenManager;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;

import java.lang.reflect.Type;

import retrofit2.Call;

import rx.Observable;

/**
 * 第三方登录相关接口
 */

public class HetThirdLoginApi {
    /**
     * Lazily created with double-checked locking; it holds no fields besides this reference.
     */
    private static HetThirdLoginApi instance;

    public static HetThirdLoginApi getInstance() {
        if (instance == null) {
            synchronized (HetThirdLoginApi.class) {
                if (instance == null) {
                    instance = new HetThirdLoginApi();
                }
            }
        }
        return instance;
    }

    /**
     * 请求 accessToken
     * @param url　请求lurl
     * @param appId web 应用的唯一标识
     * @param appSecret 应用秘钥
     * @param code 认证成功后微信返回的code
     * @param grantType　请填写authorization_code
     */
    public Observable<WXAuthModel> requestWxAccessToken(@NonNull String url,String appId,String appSecret,String code,String grantType,String deviceId, Activity activity) {
        ThirdLoginApi thirdLoginApi = SimpleServiceFactory.getInstance().createWXService(ThirdLoginApi.class, "",deviceId,activity);
        WXParamsMerge params = new WXParamsMerge();
        params.setHost(url);
        params.addParam("appid", appId)//应用的唯一标识
                .addParam("secret",appSecret)//应用的秘钥
                .addParam("code",code)
                .addParam("grant_type",grantType);
        return thirdLoginApi.getAccessToken(params.build2())
                .compose(RxSchedulers.<WXAuthModel>io_main());
    }

    /**
     * 请求 检验授权凭证（Access_Token）是否有效
     * @param url　请求lurl
     * @param accessToken authModel　的 access_token
     * @param openId  authModel　的 openid
     */
    public Observable<String> checkWxAuth(@NonNull String url,String accessToken,String openId,String deviceId, Activity activity) {
        ThirdLoginApi thirdLoginApi = SimpleServiceFactory.getInstance().createWXService(ThirdLoginApi.class, "/sns/auth",deviceId,activity);
        WXParamsMerge params = new WXParamsMerge();
        params.setHost(url)
                .addParam("access_token",accessToken)//获取到的Access_Token
                .addParam("openid",openId);
        return thirdLoginApi.authorize(params.build2())
                .compose(RxSchedulers.<String>io_main());
    }

    /**
     * 获取微信用户信息
     * @param url 请求url
     * @param accessToken authModel　的 access_token
     * @param openId authModel　的 openid
     * @param lang 国家地区语言版本 默认zh_CN 简体中文
     */
    public Observable<HetThirdLoginInfo> requestWxUserInfo(@NonNull String url,String accessToken,String openId,@Nullable String lang,String deviceId, Activity activity) {
        ThirdLoginApi thirdLoginApi = SimpleServiceFactory.getInstance().createWXService(ThirdLoginApi.class, "sns", deviceId,activity);
        WXParamsMerge params = new WXParamsMerge();
        params.setHost(url);
        params.addParam("access_token", accessToken)
                .addParam("openid", openId)
                .addParam("grant_type",TextUtils.isEmpty(lang)?"zh_CN":lang);
        return thirdLoginApi.getUserInfo(params.build2())
                .compose(RxSchedulers.<HetThirdLoginInfo>io_main());
    }

    /**
     * 刷新或续期 access_token 使用
     * @param url 请求url
     * @param appId web 应用的唯一标识
     * @param refreshToken  authModel　的 refresh_token
     */
    public Observable<WXAuthModel> refreshWxToken(@NonNull String url,String appId,String refreshToken,String deviceId, Activity activity) {
        ThirdLoginApi thirdLoginApi = SimpleServiceFactory.getInstance().createWXService(ThirdLoginApi.class, "/sns/oauth2/refresh_token",deviceId,activity);
        WXParamsMerge params = new WXParamsMerge();
        params.setHost(url)
                .addParam("appid", appId)//应用的唯一标识
                .addParam("refresh_token", refreshToken)
                .addParam("grant_type","refresh_token");
        return thirdLoginApi.refreshToken(params.build2())
                .compose(RxSchedulers.<WXAuthModel>io_main());
    }

    /**
     * 刷新或续期 access_token 使用（同步调用）
     */
    public Call<WXAuthModel> refreshAccessTokenCall(String deviceId, Activity activity) {
        ThirdLoginApi thirdLoginApi = SimpleServiceFactory.getInstance().createWXService(ThirdLoginApi.class, "",deviceId,activity);
        WXParamsMerge params = new WXParamsMerge();
        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
        params.setHost(url)
                .addParam("appid", ThirdPlatformKey.getInstance().getWeixinAppId())
                .addParam("refresh_token", WXAccessTokenManager.getInstance().getAuthModel().getRefresh_token())
                .addParam("grant_type","refresh_token");
        return thirdLoginApi.refreshTokenCall(params.build2());
    }

    /**
     * Uses the Sina service from the factory with the argument "2". The same WXParamsMerge builder
     * carries access_token and uid.
     */
    public Observable<SinaUserInfo> requestSinaUserInfo(@NonNull String url, String accessToken,String uid,String deviceId, Activity activity) {
        ThirdLoginApi thirdLoginApi = SimpleServiceFactory.getInstance().createSinaService(ThirdLoginApi.class, "2", deviceId,activity);
        WXParamsMerge params = new WXParamsMerge();
        params.setHost(url);
        params.addParam("access_token", accessToken)
                .addParam("uid", uid);
        return thirdLoginApi.getSinaUserInfo(params.build2())
                .compose(RxSchedulers.<SinaUserInfo>io_main());
    }


    /**
     * 通过第三方id登录
     */
    public Observable<ApiResult<AuthModel>> loginByThirdId(@NonNull String url, @NonNull String thirdId, @NonNull String type, String deviceId, Activity activity) {

        HetParamsMerge params = new HetParamsMerge();
        params.add("thirdId", thirdId);
        params.add("type", type);

        HeTHttpApi api = new HeTHttpApi();
        // The anonymous TypeToken subclass keeps the full generic type ApiResult<AuthModel> for
        // parsing; a plain class literal would lose the AuthModel argument to erasure.
        Type t = new TypeToken<ApiResult<AuthModel>>() {
        }.getType();
        return api.post(AppGlobalHost.getHost(), url, params.setPath(url)
                .isHttps(true).sign(true).accessToken(false).timeStamp(true).getParams(), t);

    }

    /**
     * 绑定第三方账号
     */
    public Observable<ApiResult<AuthModel>> bindThirdAccount(@NonNull String url, @NonNull HetThirdLoginInfo thirdLoginInfo, String deviceId, Activity activity) {
        ThirdLoginApi thirdLoginApi = SimpleServiceFactory.getInstance().createService(ThirdLoginApi.class, url, deviceId,activity);
        HetParamsMerge params = createParams(url, true, true, false, true);
        params.add("thirdId", thirdLoginInfo.getOpenid());
        params.add("type", thirdLoginInfo.getType());
        params.add("sync", thirdLoginInfo.getSync());
        params.add("userName", thirdLoginInfo.getNickname());//用户名
        params.add("avatar", thirdLoginInfo.getHeadimgurl());//头像
        if (!TextUtils.isEmpty(thirdLoginInfo.getSex())) {
            params.add("sex", thirdLoginInfo.getSex());
        }

        if (!TextUtils.isEmpty(thirdLoginInfo.getBirthday())) {
            params.add("birthday", thirdLoginInfo.getBirthday());
        }

        if (!TextUtils.isEmpty(thirdLoginInfo.getWeight())) {
            params.add("weight", thirdLoginInfo.getWeight());
        }

        if (!TextUtils.isEmpty(thirdLoginInfo.getHeight())) {
            params.add("height", thirdLoginInfo.getHeight());
        }

        if (!TextUtils.isEmpty(thirdLoginInfo.getCity())) {
            params.add("city", thirdLoginInfo.getCity());
        }

        return thirdLoginApi.bind(url, params.getParams())
                .compose(RxSchedulers.<ApiResult<AuthModel>>io_main());
    }

    /**
     * Links the third-party id to an existing account identified by account and password; the
     * flags match bindThirdAccount.
     */
    public Observable<ApiResult<String>> bindExistingAccount(@NonNull String url, String thirdId, String type, String account, String password, String deviceId, Activity activity) {
        ThirdLoginApi thirdLoginApi = SimpleServiceFactory.getInstance().createService(ThirdLoginApi.class, url,deviceId,activity);
        HetParamsMerge params = createParams(url, true, true, false, true);
        params.add("thirdId", thirdId);
        params.add("type", type);
        params.add("account", account);//绑定的帐号
        params.add("password", password);

        return thirdLoginApi.relate(url, params.getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * The only shown account call that sets the access-token flag, so it needs a logged-in
     * session; it sends only type.
     */
    public Observable<ApiResult<String>> unbindThirdAccount(@NonNull String url, String type, String deviceId, Activity activity) {
        ThirdLoginApi thirdLoginApi = SimpleServiceFactory.getInstance().createService(ThirdLoginApi.class, url, deviceId,activity);
        HetParamsMerge params = createParams(url, true, true, true, true);
        params.add("type", type);
        return thirdLoginApi.unbind(url, params.getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * Sets all four flags to true, the same set unbindThirdAccount passes explicitly.
     */
    private HetParamsMerge createDefaultParams(@NonNull String path) {
        return createParams(path, true, true, true, true);
    }

    /**
     * The path is set into the params along with the four flags, which HetParamsMerge reads when
     * it builds the parameters.
     */
    private HetParamsMerge createParams(@NonNull String path, boolean isHttps, boolean isSign, boolean isAccessToken, boolean isTimeStamp) {
        HetParamsMerge params = new HetParamsMerge();
        params.setPath(path)
                .isHttps(isHttps)
                .sign(isSign)
                .accessToken(isAccessToken)
                .timeStamp(isTimeStamp);
        return params;
    }
}
