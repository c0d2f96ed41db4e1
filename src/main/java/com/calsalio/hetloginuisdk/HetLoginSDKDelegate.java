/*
 * Sets up the login SDK and stores user agreement text in shared preferences. init must run before
 * the SDK is used: it gives the SDK an application context and registers the user info model
 * class.
 */
package com.calsalio.hetloginuisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

public class HetLoginSDKDelegate {

    public static void init(Context context) {

        // An Activity context is swapped for its application context, so the SDK does not hold on
        // to a screen that may be destroyed.
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        //初始化SDK上下文
        HetLoginSDKContext.getInstance().setContext(context);
        registerModels();
    }

    public static void registerModels() {
        AppDelegate.addModelClass(HetUserInfoBean.class);
    }

    public static void saveUserAgreementInfo(Context context, String name, String company) {
        // A null or empty value skips the write, so whatever was stored earlier under that key
        // stays as it was; the two keys are written independently.
        if (!TextUtils.isEmpty(name)) {
            SharePreferencesUtil.putString(context,
                    "USER_AGREEMENT_NAME", name);
        }
        if (!TextUtils.isEmpty(company)) {
            SharePreferencesUtil.putString(context,
                    "USER_AGREEMENT_COMPANY", company);
        }
    }

    /**
     * 保存用户协议标题和地址
     */
    public static void saveUserAgreementTitleUrl(Context context, String title, String url) {
        if (!TextUtils.isEmpty(title)) {
            SharePreferencesUtil.putString(context,
                    "USER_AGREEMENT_TITLE", title);
        }
        if (!TextUtils.isEmpty(url)) {
            SharePreferencesUtil.putString(context,
                    "USER_AGREEMENT_URL", url);
        }
    }
}
