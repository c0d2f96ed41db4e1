/*
 * Issues the login-flow requests (checking and sending verification codes, fetching user info,
 * third-party login) as RxJava Observables. Each method fills a fresh HetParamsMerge with request
 * fields and sets its path and its https, sign, access-token and timestamp flags. It then hands
 * the resulting params to a new HeTHttpApi aimed at AppGlobalHost's host. A Gson TypeToken
 * supplies the full generic response type, such as ApiResult<AuthModel>, so the body can be parsed
 * into it. The class keeps no per-request state; only the singleton reference is shared between
 * calls.
 */
package com.calsalio.hetloginbizsdk.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import rx.Observable;

public class LoginHttpApi {


    /**
     * Created lazily by getInstance; the outer null check means the lock is taken only while the
     * instance is still missing.
     */
    private static LoginHttpApi instance = null;

    private LoginHttpApi() {
    }

    public static LoginHttpApi getInstance() {
        if (instance == null) {
            synchronized (LoginHttpApi.class) {
                if (instance == null) {
                    instance = new LoginHttpApi();
                }
            }
        }
        return instance;
    }

    /**
     * 验证码验证
     *
     * @param code   验证码
     * @param account 手机号验证码可传值，邮箱注册验证可不传参数
     */
    public Observable<ApiResult<String>> checkVeriCode(String code, String account) {
        String path = LoginConst.PATH.checkVeriCodePath;
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // A blank code or account is left out of the request rather than sent as an empty field.
        if (!TextUtils.isEmpty(code)) {
            hetParamsMerge.add("code", code);
        }
        if (!TextUtils.isEmpty(account)) {
            hetParamsMerge.add("account", account);
        }
        HeTHttpApi heTHttpApi = new HeTHttpApi();
        // The anonymous TypeToken subclass keeps the generic argument that erasure would otherwise
        // drop, so the response parses as ApiResult<String>.
        java.lang.reflect.Type type_String = new TypeToken<ApiResult<String>>(){}.getType();
        return heTHttpApi.post(AppGlobalHost.getHost(), path, hetParamsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(),type_String);
    }

    /**
     * 获取用户信息
     *
     */
    public Observable<ApiResult<HetUserInfoBean>> getUserInfo() {
        String path = HetLoginSDKRequestURL.User.GET_USER_PATH;
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        HeTHttpApi heTHttpApi = new HeTHttpApi();
        java.lang.reflect.Type type_HetUserInfoBean = new TypeToken<ApiResult<HetUserInfoBean>>(){}.getType();
        // Unlike the other calls in this class this one is a GET, with the access token and
        // signing flags both set.
        return heTHttpApi.get(AppGlobalHost.getHost(), path, hetParamsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(),type_HetUserInfoBean);
    }

    /**
     * 获取手机验证码
     */
    public Observable<ApiResult<String>> sendVeriCode(String mobilePhone) {
        String path = LoginConst.PATH.veriCodePath;
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(mobilePhone)) {
            hetParamsMerge.add("mobilePhone", mobilePhone);
        }
        // A fixed version field of 1.1 is sent with every code request, even when the phone number
        // is blank and therefore omitted.
        hetParamsMerge.add("version", "1.1");
        HeTHttpApi heTHttpApi = new HeTHttpApi();
        java.lang.reflect.Type type_String = new TypeToken<ApiResult<String>>(){}.getType();
        // The access-token flag is false here, unlike checkVeriCode, while signing and timestamp
        // stay on.
        return heTHttpApi.post(AppGlobalHost.getHost(), path, hetParamsMerge.setPath(path).isHttps(true).sign(true).accessToken(false).timeStamp(true).getParams(),type_String);
    }

    /**
     * 第三方登录
     */
    public Observable<ApiResult<AuthModel>> thirdLogin(String phone, String randomCode, HetThirdLoginInfo hetThirdInfo) {
        String path = LoginConst.PATH.thirdLoginPath;
        HetParamsMerge hetParamsMerge = new HetParamsMerge();

        // thirdId, type and sync=0 are always sent, so hetThirdInfo must be non-null; the profile
        // fields below are added only when non-empty.
        hetParamsMerge.add("thirdId", hetThirdInfo.getUnionid());
        hetParamsMerge.add("type", hetThirdInfo.getType());
        hetParamsMerge.add("sync", "0");

        if (!TextUtils.isEmpty(hetThirdInfo.getNickname())) {
            hetParamsMerge.add("userName", hetThirdInfo.getNickname());
        }
        if (!TextUtils.isEmpty(hetThirdInfo.getHeadimgurl())) {
            hetParamsMerge.add("avatar", hetThirdInfo.getHeadimgurl());
        }
        if (!TextUtils.isEmpty(hetThirdInfo.getSex())) {
            hetParamsMerge.add("sex", hetThirdInfo.getSex());
        }
        if (!TextUtils.isEmpty(hetThirdInfo.getBirthday())) {
            hetParamsMerge.add("birthday", hetThirdInfo.getBirthday());
        }
        if (!TextUtils.isEmpty(hetThirdInfo.getWeight())) {
            hetParamsMerge.add("weight", hetThirdInfo.getWeight());
        }
        if (!TextUtils.isEmpty(hetThirdInfo.getHeight())) {
            hetParamsMerge.add("height", hetThirdInfo.getHeight());
        }
        if (!TextUtils.isEmpty(hetThirdInfo.getCity())) {
            hetParamsMerge.add("city", hetThirdInfo.getCity());
        }
        // phone and randomCode are checked independently, so either one may be sent without the
        // other.
        if (!TextUtils.isEmpty(phone)) {
            hetParamsMerge.add("phone", phone);
        }
        if (!TextUtils.isEmpty(randomCode)) {
            hetParamsMerge.add("randomCode", randomCode);
        }

        HeTHttpApi heTHttpApi = new HeTHttpApi();
        java.lang.reflect.Type type_String = new TypeToken<ApiResult<AuthModel>>(){}.getType();
        // Sent with the access-token flag off; the reply parses into ApiResult<AuthModel> despite
        // the variable name.
        return heTHttpApi.post(AppGlobalHost.getHost(), path, hetParamsMerge.setPath(path).isHttps(true).sign(true).accessToken(false).timeStamp(true).getParams(),type_String);
    }
}
