/*
 * Update screen for the AppVersionBean passed in from the about screen. It shows the app name,
 * version and release note, and offers one button whose action depends on two flags: canInstall
 * installs the APK path saved in SharedPreferences, and canDownload starts HetUpdateService.
 * bindVersion sets the flags first from stored preferences. After that,
 * "het_event_update_download" events received through rxManage move them through downloading,
 * success and failure. Download progress appears on the button and in this class's own loading
 * dialog.
 */
package com.calsalio.version.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.data.api.down.DownApi;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.ui.service.HetUpdateService;
import com.calsalio.version.lib.utils.CommonApkUpdateUtil;

import rx.functions.Action1;

/**
 * 描述：软件更新界面
 */

public class HetVersionUpdateActivity extends HetVersionBaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView infoText;
    private Button updateButton;
    private Intent serviceIntent;
    private AppVersionBean versionBean;
    /**
     * Both flags stay false until bindVersion or a download event sets them. With both false, the
     * button does nothing.
     */
    private boolean canDownload = false;
    private boolean canInstall = false;
    /**
     * Separate from the base class dialogs, because this class overrides both loading methods to
     * use it alone.
     */
    private ProgressLoadingDialog loadingDialog2;
    private String authorityName;

    /**
     * Install mode is chosen when mainVersion equals the stored "appVersion" int. For example,
     * mainVersion "12" with a stored 12 gives install mode, while "13" gives update mode. A
     * non-empty mainVersion must be an integer string, because it is parsed with Integer.valueOf.
     */
    private void bindVersion(Object data) {
        AppVersionBean appVersion = (AppVersionBean) data;
        titleText.setText(appVersion.getAppName() + " " + appVersion.getExternalVersion());
        infoText.setText(appVersion.getReleaseNote());
        String mainVersion = appVersion.getMainVersion();
        int systemVersionCode = SharePreferencesUtil.getInt(context, "appVersion");
        if (!TextUtils.isEmpty(mainVersion) && systemVersionCode == Integer.valueOf(mainVersion)) {//当前版本已下载
            canInstall = true;
            canDownload = false;
            updateButton.setText(getString(R.string.common_version_prompt_click_install));
        } else {
            updateButton.setText(getString(R.string.common_version_prompt_click_update));
            canInstall = false;
            canDownload = true;
        }
        // When the stored "updating" flag is set, whether a download is allowed is decided by
        // DownApi.isHalfFile for the bean's URL, whatever the version comparison gave.
        boolean isUpdating = SharePreferencesUtil.getBoolean(context, "updating");
        if (isUpdating) {
            canDownload = false;
            canDownload = DownApi.isHalfFile(this, appVersion.getUrl());
        }
    }

    private void startDownload() {
        // Clearing the flag before starting the service stops repeated clicks, or a repeated
        // confirm in the failure dialog, from starting the service again. It stays clear until a
        // failure event sets it back.
        if (!canDownload) return;
        canDownload = false;
        serviceIntent.putExtra("appVersion", versionBean);
        serviceIntent.putExtra("savePath", "AppVersion");
        // The authority name is passed under the key "_applicationId".
        serviceIntent.putExtra("_applicationId", authorityName);
        context.startService(serviceIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_version_update;
    }

    @Override
    public void initView() {

        CommonTopBar commonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        commonTopBar.setTitle(R.string.common_version_item_version_update);
        commonTopBar.setupNavigation();
        super.initView();
        titleText = (TextView) findViewById(R.id.tv_app_title);
        infoText = (TextView) findViewById(R.id.tv_app_info_1);
        updateButton = (Button) findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);
        serviceIntent = new Intent(context, HetUpdateService.class);
        // Extras are read with no null check, so this screen expects to be started with a bundle
        // holding AppVersionBean and authorityName.
        Bundle bundle = getIntent().getExtras();
        versionBean = (AppVersionBean) bundle.getSerializable("AppVersionBean");
        authorityName = getIntent().getExtras().getString("authorityName");
        // Without a bean the texts stay as in the layout and both flags stay false.
        if (versionBean != null) bindVersion(versionBean);
        rxManage.register("het_event_update_download", new Action1<Object>() {
            @Override
            public void call(Object o) {
                HetApkUpdateEvent apkUpdate = (HetApkUpdateEvent) o;
                long current = apkUpdate.downloadedBytes;
                long total = apkUpdate.totalBytes;
                HetApkUpdateEvent.ApkUpdateEventType type = apkUpdate.eventType;
                // On failure the screen goes back to download mode and offers a dialog: confirm
                // calls startDownload again, and cancel only closes the dialog.
                if (type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL) {
                    hideLoadingDialog();
                    canInstall = false;
                    canDownload = true;
                    showDialog(getString(R.string.common_version_download_fail), getString(R.string.common_version_dialog_redownload), getString(R.string.common_version_dialog_restart_download), new BaseDialog.ClickListener() {
                        @Override
                        public void onCancelClick() {
                            dismissDialog();
                        }

                        @Override
                        public void onConfirmClick(String... contents) {
                            startDownload();
                        }
                    });
                }
                // On success the button switches to install mode. The install later reads the APK
                // path from the "apkUri" preference.
                if (type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS) {
                    hideLoadingDialog();
                    updateButton.setText(getResources().getString(R.string.common_version_prompt_click_install));
                    canInstall = true;
                    canDownload = false;
                }
                if (type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING) {
                    // The multiplication is done in long before dividing, so large sizes do not
                    // overflow. For example, 2,500,000 of 10,000,000 bytes gives 250,000,000 /
                    // 10,000,000 = 25%.
                    int progress = (int) (current * 100 / total);
                    String content = getResources().getString(R.string.common_version_download_progress);
                    updateButton.setText(content + ":" + progress + "%");
                    canInstall = false;
                    canDownload = false;
                    // This is called on every progress event, but the override below shows the
                    // dialog only when it is not already showing.
                    showLoadingDialog(getResources().getString(R.string.common_version_downloading));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update) {
            // The two checks are independent ifs, so whichever flags are true at the time of the
            // click take effect.
            if (canInstall) {
                CommonApkUpdateUtil.installApk(this, SharePreferencesUtil.getString(context, "apkUri"), authorityName);
            }
            if (canDownload) {
                startDownload();
            }
        }
    }

    /**
     * Overrides the base version and always uses loadingDialog2, leaving out the custom loading
     * from CommonCusLoadingManager.
     */
    @Override
    public void showLoadingDialog(String msg) {
        if (loadingDialog2 == null) {
            loadingDialog2 = new ProgressLoadingDialog(context);
        }
        if (!loadingDialog2.isShowing()) loadingDialog2.showMessage(msg);
    }

    /**
     * 隐藏加载对话框
     */
    @Override
    public void hideLoadingDialog() {
        // Skipped while finishing; the dialog object is kept for reuse.
        if (loadingDialog2 != null && !this.isFinishing()) {
            loadingDialog2.dismiss();
        }
    }
}
