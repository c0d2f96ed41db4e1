/*
 * Implements LoginManager for the login UI by forwarding each call, with its arguments unchanged,
 * to one static call on LoginApi, HetUserManager or one of the login activities. It keeps no state
 * of its own, so any instance behaves the same. ShareLifeCycle registers this class with
 * LibraryService when the application starts.
 */
package com.calsalio.hetloginuisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetQrLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.library.login.LoginCallback;
import com.calsalio.library.login.LoginManager;

public class LoginSDK implements LoginManager<HetUserInfoBean, HetLoginActivity.LaunchMode> {

    @Override
    public boolean isLogin() {
        // Login state and the current user come from the biz SDK rather than from this class, so
        // they reflect whatever the login flow stored there.
        return LoginApi.isLoggedIn();
    }

    @Override
    public void setLoginListener(LoginCallback<HetUserInfoBean> callback) {
        // The callback is stored by LoginApi; a later call hands a new callback to the same
        // setter.
        LoginApi.setLoginCallback(callback);
    }

    @Override
    public void initLogin(Context context, String phoneNumber, boolean isForgetPwd, boolean isBindAndLogin) {

        HetLoginActivity.launch(context, phoneNumber, isForgetPwd, isBindAndLogin);
    }

    @Override
    public void logout(Context context) {
        SetPersonalInfoActivity.launch(context);
    }

    @Override
    public void startLoginActivity(Activity activity) {
        LoginApi.logout3(activity);
    }

    @Override
    public void bindActivity(Activity activity) {
        HetAccountSafeActivity.startAccountSafeActivity(activity);
    }


    @Override
    public void refreshToken(Context context, String phoneNumber) {
        HetLoginActivity.launchWithToken(context, phoneNumber);
    }

    @Override
    public void unbindActivity(Activity activity) {
        HetUserInfoActivity.start(activity);
    }

    @Override
    public void handleResult(Activity activity, int resultCode, Bundle bundle) {
        HetLoginActivity.handleLoginResult(activity, resultCode, bundle);
    }

    @Override
    public void finishLogin(Activity activity) {
        HetQrLoginActivity.openScanner(activity);
    }

    @Override
    public HetUserInfoBean getCurrentUser() {
        return HetUserManager.getInstance().getUserModel();
    }

    /**
     * The launch mode, phone number and business ids go straight to
     * HetLoginActivity.launchWithMode; bizIds is an empty array when the caller gives none.
     */
    @Override
    public void startAuthorization(Activity activity, HetLoginActivity.LaunchMode launchMode, String phoneNumber, int... bizIds) {

        HetLoginActivity.launchWithMode(activity, launchMode, phoneNumber, bizIds);
    }
}
