/*
 * Shows the download prompt on the UI thread. The title joins the localized latest-version label
 * with the external version, the body is the release note, and a status of "2" hides the cancel
 * button. It reads the manager's cached appVersion, which must already be set.
 */
package com.calsalio.version.lib.manager;

import com.calsalio.version.lib.R;

class DownloadPromptTask implements Runnable {
    final UpdateCheckCallback callback;
    final String externalVersion;
    final String releaseNote;
    DownloadPromptTask(UpdateCheckCallback callback, String externalVersion, String releaseNote) {
        this.callback=callback;
        this.externalVersion=externalVersion;
        this.releaseNote=releaseNote;
    }

    @Override
    public void run() {
        //status为2时为强制更新, 隐藏取消按钮
        boolean isForceUpdete =     "2".equals(callback.manager.appVersion.getStatus());
        callback.manager.showDialog(callback.activity,  callback.activity.getString(R.string.common_version_last_version) + externalVersion,
                releaseNote ,callback.activity.getString(R.string.common_version_download),
                isForceUpdete,new DownloadConfirmListener(this));
    }
}
