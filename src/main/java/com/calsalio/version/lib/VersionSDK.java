/*
 * Exposes the update manager through the generic DialogController interface. showDialog runs a
 * version check and passes the outcome to the caller's callback. dismiss and setCancelable start
 * the full check-and-prompt flow, with progress display forced on or set by the flag.
 */
package com.calsalio.version.lib;

import android.app.Activity;
import android.content.Context;

import com.calsalio.library.m.DialogController;
import com.calsalio.library.m.DialogResultCallback;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;

public class VersionSDK implements DialogController<AppVersionBean> {

    /**
     * Replaced on each showDialog call, so only the latest caller receives results.
     */
    private DialogResultCallback<AppVersionBean> callback;

    @Override
    public void showDialog(Context context, DialogResultCallback<AppVersionBean> callback) {
        this.callback = callback;
        HetVersionUpdateManager.getInstance().checkVersion(context,updateListener);
    }

    @Override
    public void dismiss(Activity activity) {
        HetVersionUpdateManager.getInstance().checkUpdateWithProgress(activity);
    }

    @Override
    public void setCancelable(Activity activity, boolean cancelable) {
        HetVersionUpdateManager.getInstance().checkUpdate(activity,cancelable);
    }

    /**
     * Forwards results to the stored callback. Results that arrive while no callback is set are
     * dropped.
     */
    HetVersionUpdateManager.UpdateCallback updateListener = new HetVersionUpdateManager.UpdateCallback() {
        @Override
        public void onSuccess(AppVersionBean appVersion) {
            if(callback!=null){
                callback.onSuccess(appVersion);
            }
        }

        @Override
        public void onError(int code, String msg) {
            if(callback!=null){
                callback.onError(code,msg);
            }
        }
    };
}
