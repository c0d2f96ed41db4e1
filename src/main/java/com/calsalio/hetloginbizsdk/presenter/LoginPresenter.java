/*
 * Drives the sign-in screens: it requests SMS codes, logs in by phone code or password, logs out,
 * and signs in with a third-party login result. Password and code logins share one shape. The
 * login call's token is stored in TokenManager, then the user profile is fetched, stamped with a
 * login time and account type, saved in HetUserManager, push-bound and handed to the view.
 * Third-party login stores the token the same way. It can then download the third-party avatar to
 * the cache directory and upload it, writing the returned URL back into the saved profile.
 * Failures are reported through view callbacks, some with messages replaced by string resources.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.R;
import com.calsalio.hetloginbizsdk.api.LoginHttpApi;
import com.calsalio.hetloginbizsdk.api.account.HetUserApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LoginPresenter extends LoginContract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void logout() {
        // The logout result goes to onPhoneRegexResult, which forwards ok data to
        // getPhoneRegexSuccess; errors are dropped.
        mRxManage.add(mModel.requestLogout().subscribe(apiResult -> onPhoneRegexResult(apiResult),
                throwable -> {
                }));
    }

    @Override
    public void requestSmsCode(String phone) {
        // Not-ok results and thrown errors both go to smsGetCodeFailure, and success passes the
        // result data as a String.
        mRxManage.add(mModel.requestSmsCode(phone).subscribe(apiResult -> onSmsCodeResult(apiResult),
                throwable -> onSmsCodeError(throwable)));
    }

    @Override
    public void loginByMobileCode(String phone, String smsCode, String countryCode) {
        mRxManage.add(mModel.loginByMobileCode(phone, smsCode, countryCode)
                .filter((Func1<ApiResult<AuthModel>, Boolean>) apiResult -> {
                    if (apiResult.isOk()) {
                        TokenManager.getInstance().setAuthModel(apiResult.getData());
                        return true;
                    } else {
                        mView.loginFailure(-1, getActivity().getString(R.string.common_login_fail_tips));
                        return false;
                    }
                })
                .flatMap((Func1<ApiResult<AuthModel>, Observable<? extends ApiResult<HetUserInfoBean>>>)
                        apiResult -> new HetUserApi(activity).getUserInfo())
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                    @Override
                    public void call(ApiResult<HetUserInfoBean> hetUserInfoBeanApiResult) {
                        if (hetUserInfoBeanApiResult.isOk()) {
                            HetUserInfoBean hetUserInfoBean = hetUserInfoBeanApiResult.getData();
                            // Login time is stored as the millisecond count from
                            // System.currentTimeMillis turned into a String.
                            hetUserInfoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
                            // The account type is chosen from the smsCode value: "5" if
                            // isAccountType5 accepts it, otherwise "4" if isAccountType4 does,
                            // otherwise the type from the server profile is left as it is.
                            if (HetLoginSDKStringUtils.isAccountType5(smsCode)) {
                                hetUserInfoBean.setType("5");
                            } else if (HetLoginSDKStringUtils.isAccountType4(smsCode)) {
                                hetUserInfoBean.setType("4");
                            }
                            // The profile is saved before pushBind and the view callback run; a
                            // profile result that is not ok ends the chain with no view callback.
                            HetUserManager.getInstance().setUserModel(hetUserInfoBean);
                            HetUserManager.getInstance().pushBind(getActivity());
                            mView.loginSuccess(hetUserInfoBeanApiResult.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ApiException apiException = (ApiException) throwable;
                        // Failures go to three places in order: a login_fail event on mRxManage,
                        // the global LoginApi callback when one is set, and the view with the
                        // exception's own code.
                        mRxManage.post("login_fail", apiException.getMessage());
                        if (LoginApi.getLoginCallback() != null) {
                            LoginApi.getLoginCallback().loginFailed(apiException.getMessage());
                        }
                        mView.loginFailure(apiException.getCode(), apiException.getMessage());
                    }
                }));
    }

    @Override
    public void loginByPassword(String account, String accountPassword, String countryCode) {
        mRxManage.add(mModel.loginByPassword(account, accountPassword, countryCode)
                .filter((Func1<ApiResult<AuthModel>, Boolean>) apiResult -> {
                    if (apiResult.isOk()) {
                        TokenManager.getInstance().setAuthModel(apiResult.getData());
                        return true;
                    } else {
                        mView.loginFailure(-1, getActivity().getString(R.string.common_login_fail_tips));
                        return false;
                    }
                })
                .flatMap((Func1<ApiResult<AuthModel>, Observable<? extends ApiResult<HetUserInfoBean>>>)
                        apiResult -> new HetUserApi(activity).getUserInfo())
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                    @Override
                    public void call(ApiResult<HetUserInfoBean> hetUserInfoBeanApiResult) {
                        if (hetUserInfoBeanApiResult.isOk()) {
                            HetUserInfoBean hetUserInfoBean = hetUserInfoBeanApiResult.getData();
                            hetUserInfoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
                            // Password logins always get account type "6", whatever the server
                            // profile holds.
                            hetUserInfoBean.setType("6");
                            HetUserManager.getInstance().setUserModel(hetUserInfoBean);
                            HetUserManager.getInstance().pushBind(getActivity());
                            mView.loginSuccess(hetUserInfoBeanApiResult.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ApiException apiException = (ApiException) throwable;
                        mRxManage.post("login_fail", apiException.getMessage());
                        if (LoginApi.getLoginCallback() != null) {
                            LoginApi.getLoginCallback().loginFailed(apiException.getMessage());
                        }
                        mView.loginFailure(apiException.getCode(), apiException.getMessage());
                    }
                }));
    }

    /**
     * Only an ok result reaches the view; a result that is not ok is ignored.
     */
    private void onPhoneRegexResult(ApiResult<String> apiResult) {
        if (apiResult.isOk()) {
            String data = apiResult.getData();
            mView.getPhoneRegexSuccess(data);
        }
    }


    private void onSmsCodeResult(ApiResult apiResult) {
        if (!apiResult.isOk()) {
            mView.smsGetCodeFailure(apiResult.getCode(), apiResult.getMsg());
            return;
        }
        mView.smsGetCodeSuccess((String) apiResult.getData());
    }

    private void onSmsCodeError(Throwable throwable) {
        ApiException apiException = (ApiException) throwable;
        mView.smsGetCodeFailure(apiException.getCode(), apiException.getMessage());
    }

    /**
     * 拷贝文件
     */
    private static void copyFile(File src, File dest) throws IOException {
        // Copies src to dest in 1024-byte chunks, writing only the len bytes each read returned,
        // so the last partial chunk is not padded; the streams are closed in finally.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * 需要先下载到缓存目录，再获取图片的路径进行上传
     */

    private void downloadAvatar(String headimgurl) {
        if (activity != null) {
            // The file is downloaded into the app cache directory, and onComplete hands its path
            // to uploadAvatar, so the upload only starts after a finished download.
            String path = activity.getCacheDir().toString();
            Api.getInstance().download(headimgurl, path, new DownloadProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean
                        done) {
                }

                @Override
                public void onStart() {
                    Logc.info("download start");
                }

                @Override
                public void onComplete(String path) {
                    Logc.info("download onComplete" + path);
                    uploadAvatar(path);
                }

                @Override
                public void onFailed(Throwable e) {
                    // A failed download is only logged, and no upload is attempted.
                    Logc.warn("download fail " + e.toString());
                }
            });
        }
    }

    private void uploadAvatar(String from) {
        if (activity != null) {
            File old = new File(from);
            // The downloaded file is copied to one fixed name built from the cache directory path
            // before upload, so each upload overwrites the previous copy.
            File newf = new File(activity.getCacheDir().toString() + "hetAvatar.jpg");
            try {
                copyFile(old, newf);
                new HetUserApi(activity).uploadAvatar(newf, "upload").subscribe(new Action1<ApiResult<String>>() {

                    @Override
                    public void call(ApiResult<String> hetUserUrlBeanApiResult) {

                        // Only an ok result with a non-null URL changes the saved profile: the
                        // current user model is read, its avatar replaced, and the model saved
                        // again.
                        if (hetUserUrlBeanApiResult.isOk()
                                && hetUserUrlBeanApiResult.getData() != null) {
                            HetUserInfoBean hetUserInfoBean = HetUserManager.getInstance()
                                    .getUserModel();
                            hetUserInfoBean.setAvatar(hetUserUrlBeanApiResult.getData());
                            HetUserManager.getInstance().setUserModel(hetUserInfoBean);
                            Logc.info(hetUserUrlBeanApiResult.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
            } catch (Exception e) {
            }
        }
    }

    private HetUserInfoBean buildUnionUserInfo(HetThirdLoginInfo thirdUserInfo) {
        // Builds the profile sent to the third-party login, keyed by the provider's unionid; user
        // id, email and phone are set to empty strings, and login time is the current millisecond
        // count.
        HetUserInfoBean userInfoBean = new HetUserInfoBean();
        userInfoBean.setType(thirdUserInfo.getType());
        userInfoBean.setUserId("");
        userInfoBean.setUserName(thirdUserInfo.getNickname());
        userInfoBean.setThirdId(thirdUserInfo.getUnionid());
        userInfoBean.setAvatar(thirdUserInfo.getHeadimgurl());
        userInfoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
        userInfoBean.setEmail("");
        userInfoBean.setPhone("");
        userInfoBean.setSex(thirdUserInfo.getSex());
        return userInfoBean;
    }

    private HetUserInfoBean buildOpenidUserInfo(HetThirdLoginInfo thirdUserInfo) {
        // Same as buildUnionUserInfo except that the third id is the provider's openid instead of
        // its unionid.
        HetUserInfoBean userInfoBean = new HetUserInfoBean();
        userInfoBean.setType(thirdUserInfo.getType());
        userInfoBean.setUserId("");
        userInfoBean.setUserName(thirdUserInfo.getNickname());
        userInfoBean.setThirdId(thirdUserInfo.getOpenid());
        userInfoBean.setAvatar(thirdUserInfo.getHeadimgurl());
        userInfoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
        userInfoBean.setEmail("");
        userInfoBean.setPhone("");
        userInfoBean.setSex(thirdUserInfo.getSex());
        return userInfoBean;
    }

    public void loginThirdHttp(HetThirdLoginInfo loginModel) {
        // Fetches the profile without a login request first. On an ok result the type from
        // loginModel overrides the server's, and the profile is saved and sent to
        // thirdLoginSuccess.
        LoginHttpApi.getInstance().getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
            @Override
            public void call(ApiResult<HetUserInfoBean> hetUserInfoBeanApiResult) {
                if (hetUserInfoBeanApiResult.isOk()) {
                    HetUserInfoBean hetUserInfoBean = hetUserInfoBeanApiResult.getData();
                    hetUserInfoBean.setType(loginModel.getType());
                    HetUserManager.getInstance().setUserModel(hetUserInfoBean);
                    mView.thirdLoginSuccess(hetUserInfoBean);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiException apiException = (ApiException) throwable;
                String errorMsg = apiException.getMessage();
                if (null != errorMsg) {
                    // A message containing "failed to connect" is swapped for the timeout string.
                    // The code check after it runs last, so code 100021408 gets its own string
                    // even in that case.
                    if (errorMsg.contains("failed to connect")) {
                        errorMsg = AppDelegate.getAppContext().getString(R.string.common_login_timeout_tips);
                    }
                }
                if (apiException.getCode() == 100021408) {
                    errorMsg = AppDelegate.getAppContext().getString(R.string.login_error_code_100021408);
                }
                mView.thirdLoginFailure(apiException.getCode(), errorMsg);
            }
        });
    }

    public void loginThird(HetThirdLoginInfo loginModel) {
        // Signs in without the avatar download step.
        loginThirdWithAvatar(loginModel, false);
    }

    public void loginThirdWithAvatar(HetThirdLoginInfo loginModel, boolean isAvatar) {
        // Sends the unionid-based profile to the login call, with an empty second argument and
        // null as the third.
        HetUserInfoBean hetUserInfo = buildUnionUserInfo(loginModel);
        HetUserApi userApi = new HetUserApi(activity);
        userApi.loginThird(hetUserInfo, "", null)
                .flatMap(new Func1<ApiResult<AuthModel>, rx.Observable<? extends ApiResult<HetUserInfoBean>>>() {
                    @Override
                    public Observable<? extends ApiResult<HetUserInfoBean>> call(ApiResult<AuthModel> authModelApiResult) {
                        // On an ok result the token is stored when present, then the profile is
                        // fetched even if the data was null. A result that is not ok throws
                        // ApiException with code 100021408 and an empty message, which the error
                        // handler below turns into that code's string.
                        if (authModelApiResult.isOk()) {
                            AuthModel authModel = authModelApiResult.getData();
                            if (authModel != null) {
                                Logc.warn("#######AuthModel received");
                                TokenManager.getInstance().setAuthModel(authModel);
                            }
                        } else {
                            throw new ApiException(100021408, "");
                        }
                        return userApi.getUserInfo();
                    }
                })
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                    @Override
                    public void call(ApiResult<HetUserInfoBean> hetUserInfoBeanApiResult) {
                        if (hetUserInfoBeanApiResult.isOk()) {
                            HetUserInfoBean hetUserInfoBean = hetUserInfoBeanApiResult.getData();
                            hetUserInfoBean.setType(loginModel.getType());
                            HetUserManager.getInstance().setUserModel(hetUserInfoBean);
                            mView.thirdLoginSuccess(hetUserInfoBean);
                            // The avatar step runs only after the profile has been saved, because
                            // uploadAvatar later reads and rewrites that saved model.
                            if (isAvatar) {
                                downloadAvatar(loginModel.getHeadimgurl());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Uses the same message mapping as loginThirdHttp. For example, the
                        // 100021408 thrown for a not-ok login above ends as thirdLoginFailure with
                        // code 100021408 and that code's string resource.
                        ApiException apiException = (ApiException) throwable;
                        String errorMsg = apiException.getMessage();
                        if (null != errorMsg) {
                            if (errorMsg.contains("failed to connect")) {
                                errorMsg = AppDelegate.getAppContext().getString(R.string.common_login_timeout_tips);
                            }
                        }
                        if (apiException.getCode() == 100021408) {
                            errorMsg = AppDelegate.getAppContext().getString(R.string.login_error_code_100021408);
                        }
                        mView.thirdLoginFailure(apiException.getCode(), errorMsg);
                    }
                });
    }
}
