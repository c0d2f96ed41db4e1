/*
 * Turns a successful version check into the right prompt. If the number saved under the
 * "appVersion" preference equals the server's mainVersion, it offers installation; otherwise it
 * offers a download. Both prompts are posted with runOnUiThread.
 */
package com.calsalio.version.lib.manager;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.version.lib.bean.AppVersionBean;

class UpdateCheckCallback implements HetVersionUpdateManager.UpdateCallback {
    final HetVersionUpdateManager manager;
    final Context context;
    final Activity activity;
    UpdateCheckCallback(HetVersionUpdateManager manager, Context context, Activity activity) {
        this.manager=manager;
        this.context=context;
        this.activity=activity;
    }

    @Override
    public void onSuccess(AppVersionBean appVersion) {
        final int updateAppVersion = Integer.valueOf(appVersion.getMainVersion() == null ? "0" : appVersion.getMainVersion());
        final String appName = appVersion.getExternalVersion();
        final String releaseNote = appVersion.getReleaseNote();
        int oldVersion = SharePreferencesUtil.getInt(context, "appVersion");
        // Example: saved 21 with server 21 opens the install prompt, and saved 20 with server 21
        // opens the download prompt. No prompt appears when the activity is null.
        if (oldVersion == updateAppVersion) {//已保存的版本与最新版本相等
            if (activity != null) {
                activity.runOnUiThread(new InstallPromptTask(this, appName));
            }
        } else {
            if (activity != null) {
                activity.runOnUiThread(new DownloadPromptTask(this, appName, releaseNote));
            }
        }
    }

    @Override
    public void onError(int code, String msg) {

    }
}
