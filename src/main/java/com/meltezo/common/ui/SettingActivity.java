/*
 * Settings screen that shows the app version and current server environment and lists the app ids
 * in AppManager.apps. Logging out, switching app id, setting a custom host or switching network
 * all set "auto_login" to false and then open the login screen through an implicit intent.
 * Switching app id also copies the chosen id and secret into AppConstant, persists the choice as
 * JSON and runs AppDelegate.init again. The host field is prefilled from the ACache "custom_host"
 * entry when one exists.
 */
package com.meltezo.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.meltezo.common.R;
import com.meltezo.common.ui.adpter.AppIdListAdpter;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.ArrayList;

public class SettingActivity extends ClinkBaseBindActivity
    implements RecyclerItemListeners.OnItemLongClickListener<AppIdBean> {

  private TextView serverinfo, versionInfo;
  private XRecyclerView mRecyclerView;
  private AppIdListAdpter appIdListAdpter;
  private EditText hostText;

  /**
   * Returns 0 when the package lookup fails.
   */
  public static int getLocalVersion(Context ctx) {
    int versionCode = 0;
    try {
      PackageManager packageManager = ctx.getApplicationContext().getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }
  /**
   * get current version name
   */
  public static String getLocalVersionName(Context ctx) {
    // Returns an empty string when the package lookup fails.
    String versionName = "";
    try {
      PackageManager packageManager = ctx.getApplicationContext().getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
      versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_clink_setting;
  }

  @Override
  protected void initUI() {
    setTopTitle("设置");
    tophead.setRightText(
        "退出登录",
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Finishes every activity that ActivityManager tracks and turns off auto-login before
            // the login screen opens.
            ActivityManager.getInstance().finishAllActivity();
            SharePreferencesUtil.putBoolean(SettingActivity.this, "auto_login", false);
            onLogin();
          }
        });

    versionInfo = (TextView) findViewById(R.id.version_info);
    // Displays, for example, "VerCode: 12, VerName: 1.2.0".
    versionInfo.setText(
        "VerCode: "
            + SettingActivity.getLocalVersion(this)
            + ", VerName: "
            + SettingActivity.getLocalVersionName(this));
    serverinfo = (TextView) findViewById(R.id.serverinfo);
    hostText = (EditText) findViewById(R.id.hostText);

    setTextNet();

    mRecyclerView = (XRecyclerView) findViewById(R.id.app_list);
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(manager);
    // The list is static: it has no refresh and no load-more.
    mRecyclerView.setRefreshing(false);
    mRecyclerView.setLoadingMoreEnabled(false);
    mRecyclerView.setNoMore(false);
    mRecyclerView.setLoadingMoreEnabled(false);

    appIdListAdpter = new AppIdListAdpter(this);

    mRecyclerView.setAdapter(appIdListAdpter);
    appIdListAdpter.setOnItemClickListener(this);
    // Copies the values of AppManager.apps into a new list, in the map's iteration order.
    appIdListAdpter.setListAll(new ArrayList<AppIdBean>(AppManager.apps.values()));
    String hostString = ACache.get(this).getAsString("custom_host");
    if (hostString != null) {
      hostText.setText(hostString);
    }
  }

  private void onLogin() {
    // Resolves to whichever activity declares this action with the default category.
    Intent intent = new Intent("com.meltezo.demo.login");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    startActivity(intent);
  }

  @Override
  protected void initData() {}

  @Override
  public void initView() {
    super.initView();
  }

  private void setTextNet() {
    String networkAddress = "";
    // Checked in order: test, pre-release, release, iTest, then custom as the fallback. Each label
    // is followed by the current host.
    if (AppDelegate.isTestHost()) networkAddress = "当前测试环境:" + AppGlobalHost.getHost();
    else if (AppDelegate.isPreHost()) networkAddress = "当前预发布环境:" + AppGlobalHost.getHost();
    else if (AppDelegate.isReleaseHost()) networkAddress = "当前正式环境:" + AppGlobalHost.getHost();
    else if (AppDelegate.isItestHost()) networkAddress = "当前iTest环境:" + AppGlobalHost.getHost();
    else networkAddress = "当前自定义环境:" + AppGlobalHost.getHost();
    serverinfo.setText(networkAddress);
  }

  public void onCustomHost(View view) {
    String host = hostText.getText().toString();
    // Empty input shows a tip and changes nothing.
    if (TextUtils.isEmpty(host)) {
      tips("please input host address");
      return;
    }
    // The entered host is written into HOST_CONFIGS entry 4 and then made the active host.
    AppDelegate.HOST_CONFIGS[4].host = host;
    AppDelegate.setHost(host);
    SharePreferencesUtil.putBoolean(SettingActivity.this, "auto_login", false);

    onLogin();
  }

  public void onTestProtocol(View view) {
  }

  public void onNetSwitch(View view) {
    // On success this does the same reset as logging out: it finishes all activities, turns off
    // auto-login and opens the login screen.
    AppDelegate.switchNet(
        this,
        null,
        new INetWorkChangeCallback<Integer>() {
          @Override
          public void sucess(Integer type) {
            ActivityManager.getInstance().finishAllActivity();
            SharePreferencesUtil.putBoolean(SettingActivity.this, "auto_login", false);
            onLogin();
          }
        });
  }

  @Override
  public void onItemClick(View view, final AppIdBean appIdBean, int position) {
    // The dialog has a confirm button only, no cancel button, and ignores outside touches. The
    // switch runs in the dismiss listener, not in a click handler.
    CommonDialog dialog = new CommonDialog(this);
    dialog.setDialogType(CommonDialog.DialogType.OnlyMes);
    dialog.setMessage("切换成：" + appIdBean.getAppname());
    dialog.setConfirmText("确定");
    dialog.setMessageGravity(Gravity.CENTER);
    dialog.setCancelVisibility(View.GONE);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            // AppManager.APPID is set first because the AppConstant values below are read from it;
            // AppDelegate.init then runs again with the new id and secret.
            AppManager.APPID = appIdBean;

            SharePreferencesUtil.putString(
                SettingActivity.this, "appid", GsonUtil.getInstance().toJson(appIdBean));
            AppConstant.APPID = AppManager.APPID.getAppId();
            AppConstant.APP_SECRET = AppManager.APPID.getAppSecret();
            Logc.verbose(
                "--------------------->"
                    + AppManager.APPID.getAppname()
                    + " "
                    + AppManager.APPID.getAppId());

            AppDelegate.init(SettingActivity.this.getApplication());
            SharePreferencesUtil.putBoolean(SettingActivity.this, "auto_login", false);
            onLogin();
          }
        });
    dialog.show();
  }
}
