/*
 * Handles the install prompt's buttons. Cancel dismisses the manager's current dialog. Confirm
 * installs the APK whose path was saved under the "apkUri" preference, passing the stored
 * application id.
 */
package com.calsalio.version.lib.manager;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.version.lib.utils.CommonApkUpdateUtil;

class InstallConfirmListener implements BaseDialog.ClickListener {
    final InstallPromptTask task;

    InstallConfirmListener(InstallPromptTask task) {
        this.task=task;
    }

    @Override
    public void onCancelClick() {
        if (task.callback.manager.dialog != null) {
            task.callback.manager.dialog.dismiss();
        }
    }

    @Override
    public void onConfirmClick(String... strings) {
        String apkPath = SharePreferencesUtil.getString(task.callback.activity, "apkUri");
        CommonApkUpdateUtil.installApk(task.callback.activity, apkPath, task.callback.manager.applicationId);
    }
}
