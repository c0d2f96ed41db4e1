/*
 * Shows the install prompt on the UI thread, titled with the latest-version label and the external
 * version and offering an install button. As in the download prompt, a status of "2" hides cancel.
 * It relies on the manager's cached appVersion being set.
 */
package com.calsalio.version.lib.manager;

import com.calsalio.version.lib.R;

class InstallPromptTask implements Runnable {
    final UpdateCheckCallback callback;
    final String externalVersion;
    InstallPromptTask(UpdateCheckCallback callback, String externalVersion) {
        this.callback=callback;
        this.externalVersion=externalVersion;
    }

    @Override
    public void run() {
        boolean isForceUpdete = "2".equals(callback.manager.appVersion.getStatus());
        callback.manager.showDialog(callback.activity,
                callback.activity.getString(R.string.common_version_last_version) + externalVersion,
                callback.activity.getString(R.string.common_version_prompt_install_now),
                callback.activity.getString(R.string.common_version_dialog_install),
                isForceUpdete,new InstallConfirmListener(this));
    }
}
