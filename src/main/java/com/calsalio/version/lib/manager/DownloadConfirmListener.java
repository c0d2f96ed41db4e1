/*
 * Handles the download prompt's buttons. Cancel dismisses the manager's current dialog, and
 * confirm starts the download service for the stored application id, using the prompt's activity.
 */
package com.calsalio.version.lib.manager;

import com.calsalio.ui.sdk.BaseDialog;

class DownloadConfirmListener implements BaseDialog.ClickListener {
    final DownloadPromptTask task;
    DownloadConfirmListener(DownloadPromptTask task) {
        this.task=task;
    }

    @Override
    public void onCancelClick() {
        if(task.callback.manager.dialog!=null){
            task.callback.manager.dialog.dismiss();
        }
    }

    @Override
    public void onConfirmClick(String... strings) {
        //开始下载
       task.callback.manager.startDownload(task.callback.activity,task.callback.manager.applicationId);
    }
}
