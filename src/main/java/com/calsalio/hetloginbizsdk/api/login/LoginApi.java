/*
 * Sends the login-related requests as form posts built with HetParamsMerge: SMS code, logout,
 * password login and mobile-code login. It also keeps a static LoginCallback that other code sets
 * and reads. The static logout3 runs the logout request through LoginModel. When that stream
 * completes, it clears the stored token and user, broadcasts the LOGOUT state and a logout_success
 * event, then tells the callback. On error it posts logout_fail instead.
 */
package com.calsalio.hetloginbizsdk.api.login;

import android.app.Activity;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.login.LoginModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.library.login.LoginCallback;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.Observer;

public class LoginApi extends BaseRetrofit<LoginService> implements LoginContract.LoginRemoteModel {


    /**
     * Process-wide holder for the callback; because it is static, the last setLoginCallback call
     * replaces any earlier one, and it stays set until replaced.
     */
    static LoginCallback<HetUserInfoBean> loginCallback;


    public static LoginCallback<HetUserInfoBean> getLoginCallback() {
        return loginCallback;
    }

    /**
     * Reads the login state from TokenManager, not from HetUserManager.
     */
    public static boolean isLoggedIn() {
        return TokenManager.getInstance().isLogin();
    }

    /**
     * 退出当前登录的帐号，并不关闭登录页面
     */
    public static void logout3(final Activity activity) {
        // When no one is logged in, nothing happens: no request is made, and neither a callback
        // nor an RxManage event fires.
        if (TokenManager.getInstance().isLogin()) {
            new LoginModel().logout().subscribe(new Observer<ApiResult<String>>() {
                @Override
                public void onCompleted() {
                    // The token is cleared first, then the cached user, and only then is LOGOUT
                    // announced, so observers of the state and the event see the auth already
                    // gone.
                    TokenManager.getInstance().clearAuth();
                    HetUserManager.getInstance().clearUserModel();
                    LoginObserver.getInstance().notifyLoginState(LoginState.LOGOUT);
                    RxManage.getInstance().post("logout_success", "");
                    // The callback is optional; this null check lets logout finish with no one
                    // registered.
                    if (getLoginCallback() != null) {
                        getLoginCallback().onLogout("");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    RxManage.getInstance().post("logout_fail", "");
                    if (getLoginCallback() != null) {
                        getLoginCallback().onLoginSuccess(HetUserManager.getInstance().getUserModel());
                    }
                    Logc.debug(e.getMessage());
                }

                @Override
                public void onNext(ApiResult<String> data) {
                    // a rejected logout still unbinds the push registration
                    if (!data.isOk()){
                        HetUserManager.getInstance().pushUnbind(activity);
                    }
                }
            });
        }
    }

    /**
     * Static setter; passing null switches off callback notifications from logout3.
     */
    public static void setLoginCallback(LoginCallback<HetUserInfoBean> loginCallback) {
        LoginApi.loginCallback = loginCallback;
    }

    @Override
    public Observable<ApiResult<String>> requestSmsCode(String phone) {
        String path = HetLoginSDKRequestURL.Login.LOGIN_VERI_CODE_PATH;
        HetParamsMerge merge = new HetParamsMerge();
        merge.add("mobilePhone", phone).setPath(path).isHttps(true).accessToken(true).sign(true).timeStamp(true);
        return api.postRequestSmsCode(path, merge.getParams()).compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> requestLogout() {
        String path = HetLoginSDKRequestURL.Login.LOGOUT_PATH;
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path).isHttps(true).accessToken(true).sign(true).timeStamp(true);
        return api.postRequestSmsCode(path, merge.getParams()).compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<AuthModel>> loginByPassword(String msg, String account, String password) {
        String path = HetLoginSDKRequestURL.Login.LOGIN_PATH;
        HetParamsMerge merge = new HetParamsMerge();
        // The password is never sent as typed: MD5.encrypt4login first combines it with
        // AppConstant.APP_SECRET. Password and mobile-code login set no access-token flag, unlike
        // the SMS-code and logout calls.
        merge.add("account", account).add("password", MD5.encrypt4login(password, AppConstant.APP_SECRET))
                .setPath(path).isHttps(true).sign(true).timeStamp(true);
        return api.login(path, merge.getParams()).compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<AuthModel>> loginByMobileCode(String msg, String mobile, String smsCode) {
        String path = HetLoginSDKRequestURL.Login.LOGIN_BY_MOBILE_PATH;
        HetParamsMerge merge = new HetParamsMerge();
        merge.add("mobilePhone", mobile).add("code", smsCode).setPath(path).isHttps(true).sign(true).timeStamp(true);
        return api.postLoginByMobileCode(path, merge.getParams()).compose(RxSchedulers.apply_io_main());
    }
}
