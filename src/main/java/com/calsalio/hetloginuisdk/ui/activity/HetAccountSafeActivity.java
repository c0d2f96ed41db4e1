/*
 * Account-security screen for a signed-in user. It shows the user name, the bound phone and email,
 * and the set-password or change-password entry. Each time the screen resumes, it loads the
 * bound-account list, then the user info, and hides the loading dialog when the second request
 * ends. freshBindUI saves bind flags in SharedPreferences, and onClick and account_logout read
 * those flags to choose between the bind, set-password and check screens. The bound-device list is
 * loaded once in initView, and logout is blocked while that list has devices.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.device.DeviceApi;
import com.calsalio.hetloginuisdk.manager.HetLoginUIManager;
import com.calsalio.hetloginuisdk.model.SafeActivityParam;
import com.calsalio.hetloginuisdk.ui.UserHttpApi;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.ItemView;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 账户安全界面
 */
public class HetAccountSafeActivity extends GeneralBaseActivity {
    public static final String TAG = HetAccountSafeActivity.class.getSimpleName();
    /**
     * Set first from HetUserManager in initParams and replaced by getUserMess with fresh data.
     * onClick reads its isSetPwd value to choose a screen.
     */
    private HetUserInfoBean userInfo;
    /**
     * Stays null until the device request returns. While it is null or empty, account_logout goes
     * on to the account check.
     */
    List<DeviceBean> devices;

    private ItemView accountNameItem, mobileItem, emailItem, changePwdItem;
    private String bindTypeMobile;
    private String bindTypeEmail;
    /**
     * Type codes that freshBindUI compares with each bound item. They are separate from the 7 and
     * 8 that onClick passes to the bind and set-password screens.
     */
    private final int mobileType = 6;//绑定手机
    private final int emailType = 7;//绑定邮箱

    /**
     * 启动界面
     */
    public static void startAccountSafeActivity(Activity activity) {
        // A user who is not logged in is sent to the login screen instead, and this screen is not
        // opened.
        if (!LoginApi.isLoggedIn()) {
            HetLoginActivity.startLogin(activity, null);
            return;
        }
        Intent intent = new Intent(activity, HetAccountSafeActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * 刷新绑定的UI
     */
    private void freshBindUI(List<AccountsBindedBean> bindinfoState) {
        // Both rows are reset to the "unbind" text and the password row is shown again before the
        // list is applied, so a row with no matching entry keeps the reset text.
        mobileItem.setRightText(getResources().getString(R.string.login_func_unbind));
        emailItem.setRightText(getResources().getString(R.string.login_func_unbind));
        changePwdItem.setVisibility(View.VISIBLE);
        // An empty or null list clears is_bind_before and hides the password row. In that case the
        // mobile and email flags are not touched.
        if (bindinfoState == null || bindinfoState.size() <= 0) {//查询不到绑定信息
            SharePreferencesUtil.putBoolean(this, "is_bind_before", false);
            changePwdItem.setVisibility(View.GONE);
        } else {//查询到绑定信息
            SharePreferencesUtil.putBoolean(this, "is_bind_before", true);
            // Both flags are cleared before the loop, so only types in the current list turn them
            // back on.
            SharePreferencesUtil.putBoolean(this, "is_bind_mobile", false);
            SharePreferencesUtil.putBoolean(this, "is_bind_email", false);
            for (AccountsBindedBean item :
                    bindinfoState) {
                int type = item.getType();
                String name = item.getName();
                if (type == mobileType) {//手机号码
                    SharePreferencesUtil.putBoolean(this, "is_bind_mobile", true);
                    bindTypeMobile = getBindInfo(name);
                    // Masks the middle four digits of 11-digit runs. For example, "12345678901"
                    // becomes "123****8901". A name with no such run is shown as it is.
                    String bindNum = bindTypeMobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1" + "****" + "$2");
                    mobileItem.setRightText(bindNum);
                } else if (type == emailType) {//邮箱
                    SharePreferencesUtil.putBoolean(this, "is_bind_email", true);
                    bindTypeEmail = getBindInfo(name);
                    emailItem.setRightText(bindTypeEmail);
                }
            }

        }

    }

    private String getBindInfo(String name) {
        String info = "";
        // An empty name falls back to the "unbind" string, so the row never shows blank text.
        if (TextUtils.isEmpty(name)) {
            info = getResources().getString(R.string.login_func_unbind);
        } else {
            info = name;
        }
        return info;
    }

    /**
     * 获取绑定列表
     */
    private void getBindList() {
        // The dialog stays open through the user-info request. It is hidden only in getUserMess's
        // error or completion handler.
        showLoadingDialog("");
        UserHttpApi.getInstance().getAccountsBinded().subscribe(new Action1<ApiResult<List<AccountsBindedBean>>>() {
            @Override
            public void call(ApiResult<List<AccountsBindedBean>> listApiResult) {
                if (listApiResult == null) {
                    return;
                }
                int code = listApiResult.getCode();
                // A non-zero code or missing data is only logged. Whatever data is present is
                // still applied below.
                if (code != 0 || listApiResult.getData() == null) {
                    String jsonData = listApiResult.toString();
                    Logc.log(jsonData);
                }
                List<AccountsBindedBean> accountsBindedBeen = listApiResult.getData();
                if (accountsBindedBeen != null) {
                    freshBindUI(accountsBindedBeen);//更新绑定信息
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof ApiException) {
                    showToast(throwable.getMessage());
                }
                // User info is still loaded after a failed bind-list request. Only ApiException
                // messages are shown to the user.
                getUserMess();
            }
        }, new Action0() {
            @Override
            public void call() {
                // User info is requested only after the bind list finishes, so the two requests
                // run one after the other.
                getUserMess();
            }
        });
    }

    /**
     * 获取绑定设备列表
     */
    private void getDeviceList() {
        // Called only once, from initView, so a device unbound on another screen is not seen until
        // this screen is created again.
        DeviceApi.getInstance().getBoundDevices().subscribe(new Action1<List<DeviceBean>>() {
            @Override
            public void call(List<DeviceBean> deviceBeen) {
                devices = deviceBeen;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.log("uu====getDeviceList.Throwable==>" + throwable.getMessage());
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserMess() {
        UserHttpApi.getInstance().getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
            @Override
            public void call(ApiResult<HetUserInfoBean> hetUserInfoBeanApiResult) {
                if (hetUserInfoBeanApiResult == null) {
                    return;
                }

                int code = hetUserInfoBeanApiResult.getCode();
                if (code != 0 || hetUserInfoBeanApiResult.getData() == null) {
                    String jsonData = hetUserInfoBeanApiResult.toString();
                    Logc.log(jsonData);
                }

                // When data is present, the cached userInfo is replaced and the name and the
                // password label are refreshed. The label reads "set password" only when isSetPwd
                // is "0".
                if (hetUserInfoBeanApiResult.getData() != null) {
                    userInfo = hetUserInfoBeanApiResult.getData();
                    accountNameItem.setRightText(TextUtils.isEmpty(userInfo.getUserName()) ? "" : userInfo.getUserName());
                    if (userInfo.getIsSetPwd().equals("0")) {
                        changePwdItem.setLeftText(getString(R.string.login_title_set_password));
                    } else {
                        changePwdItem.setLeftText(getString(R.string.login_title_change_password));
                    }

                }


            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof ApiException) {
                    ApiException apiException = (ApiException) throwable;
                    tips(apiException.getMessage());
                }
                hideLoadingDialog();


            }
        }, new Action0() {
            @Override
            public void call() {
                hideLoadingDialog();
            }
        });
    }

    //退出登录
    public void account_logout(View view) {
        // The phone is preferred over the email. Both choices use the flags that the last
        // freshBindUI call saved.
        if (devices != null && devices.size() > 0) {//是否有绑定设备,解绑完毕才能退出登录
            tips(R.string.login_unbind_device);
        } else {//退出登录需要进行账号验证
            HetUserInfoBean info = HetUserManager.getInstance().getUserModel();
            if (SharePreferencesUtil.getBoolean(HetAccountSafeActivity.this, "is_bind_mobile")) {//是否绑定手机!
                CheckActivity.startCheckActivity(HetAccountSafeActivity.this, info.getPhone());
            } else if (SharePreferencesUtil.getBoolean(HetAccountSafeActivity.this, "is_bind_email")) {//是否绑定邮箱!
                CheckActivity.startCheckActivity(HetAccountSafeActivity.this, info.getEmail());
            } else {
                tips(R.string.account_bind_first);
            }

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    public void initParams() {
        userInfo = HetUserManager.getInstance().getUserModel();
        if (userInfo != null) {
            accountNameItem.setRightText(TextUtils.isEmpty(userInfo.getUserName()) ? "" : userInfo.getUserName());
            // Uses the null-safe "0".equals form, so a missing isSetPwd shows the change-password
            // label.
            if ("0".equals(userInfo.getIsSetPwd())) {
                changePwdItem.setLeftText(getString(R.string.login_title_set_password));
            } else {
                changePwdItem.setLeftText(getString(R.string.login_title_change_password));
            }

        }
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarBgWhite();
        setTopTitle(getString(R.string.login_title_account_safe));
        accountNameItem = findViewById(R.id.account_name);
        mobileItem = findViewById(R.id.account_safe_mobile);
        emailItem = findViewById(R.id.accountsafe_email);
        changePwdItem = findViewById(R.id.accountsafe_changepwd);
        setOnClickListeners(accountNameItem, mobileItem, emailItem, changePwdItem);
        // 多余的选项进行隐藏
        SafeActivityParam activityParam = HetLoginUIManager.getInstance().getActivityParam();
        if (activityParam != null) {
            mobileItem.setVisibility(activityParam.isFirstFlag() ? View.GONE : View.VISIBLE);
            emailItem.setVisibility(activityParam.isSecondFlag() ? View.GONE : View.VISIBLE);
        }
        getDeviceList();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.account_safe_mobile) {
            // If an account was bound before and the password is not set, the bind screen opens.
            // If it is set, the set-password screen opens with the same type value. If nothing was
            // bound before, the bind screen always opens.
            if (SharePreferencesUtil.getBoolean(mContext, "is_bind_before")) {
                if (userInfo.getIsSetPwd().equals("0")) {
                    BindAccountActivity.startBind(HetAccountSafeActivity.this, 7);
                } else {
                    SetPwdActivity.startSetPwdActivity(HetAccountSafeActivity.this, null, null, 7);//设置密码
                }
            } else {
                BindAccountActivity.startBind(HetAccountSafeActivity.this, 7);
            }
        } else if (v.getId() == R.id.accountsafe_email) {
            if (SharePreferencesUtil.getBoolean(mContext, "is_bind_before")) {
                if (userInfo.getIsSetPwd().equals("0")) {
                    BindAccountActivity.startBind(HetAccountSafeActivity.this, 8);
                } else {
                    SetPwdActivity.startSetPwdActivity(HetAccountSafeActivity.this, null, null, 8);//设置密码
                }
            } else {
                BindAccountActivity.startBind(HetAccountSafeActivity.this, 8);
            }
        } else if (v.getId() == R.id.accountsafe_changepwd) {
            // A user with no password yet goes to the SMS set-password screen. Otherwise the
            // change-password screen opens.
            if (userInfo.getIsSetPwd().equals("0")) {
                SetSmsPwdActivity.launch(this, false);
            } else {
                ChangePwdActivity.startChangePwdActivity(this);
            }

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the bind rows and the user info are refreshed after returning
        // from the bind, password or check screens.
        getBindList();
    }

    @Override
    protected void setTopBarBgWhite() {
        if (tophead != null) {
            tophead.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            tophead.setLeftButton(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HetAccountSafeActivity.this.finish();
                }
            });

        }
    }
}
