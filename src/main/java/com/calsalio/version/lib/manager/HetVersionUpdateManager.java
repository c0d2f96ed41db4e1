/*
 * Coordinates app update checks, prompts and download progress through one shared instance.
 * checkVersion compares the installed version code with the server's mainVersion and fetches the
 * release only when none is cached. checkUpdate passes the result to UpdateCheckCallback, which
 * asks the user to download or install through showDialog. startDownload hands the cached release
 * to HetUpdateService and listens for download events. The cached release, the current dialog and
 * applicationId are package-visible so the prompt tasks and listeners can reach them.
 */
package com.calsalio.version.lib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.event.HetVersionEvent;
import com.calsalio.version.lib.ui.AppVersionModel;
import com.calsalio.version.lib.ui.service.HetUpdateService;

import rx.functions.Action1;

/**
 * function: 版本升级管理类
 *
 */

public class HetVersionUpdateManager {
    private static HetVersionUpdateManager instance;

    /**
     * Set on every checkUpdate call. When it is false, downloading events show no progress dialog.
     */
    private boolean showProgress = true;

    public static HetVersionUpdateManager getInstance() {
        if (instance == null) {
            synchronized (HetVersionUpdateManager.class) {
                if (instance == null) {
                    instance = new HetVersionUpdateManager();
                }
            }
        }
        return instance;
    }

    public interface UpdateCallback{
        void onSuccess(AppVersionBean appVersion);
        void onError(int code, String msg);
    }

    /**
     * Stored after the first successful fetch. Later checks reuse it without contacting the
     * server.
     */
    AppVersionBean appVersion;
    CommonDialog dialog;
    String applicationId;
    private ProgressLoadingDialog progressDialog;

    final void showDialog(Activity activity, String title, String message, String comfirm, boolean isForceUpdete, BaseDialog.ClickListener listener) {
        // A forced update hides the cancel button. In every case the dialog is made non-cancelable
        // by the back key or by touching outside it.
        boolean cancel = isForceUpdete;
        if (dialog != null){
            dialog = null;
        }
        dialog = new CommonDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setConfirmText(comfirm);
        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setClickListener(listener);
        if(cancel){
            dialog.setCancelVisibility(View.GONE);
        }else{
            dialog.setCancelVisibility(View.VISIBLE);
        }

        dialog.show();
    }

    final void startDownload(final Activity activity, String applicationId) {
        Intent serviceIntent = new Intent(activity, HetUpdateService.class);
        // The release is passed as a Serializable extra. savePath is a fixed relative folder, and
        // the application id is added only when it is non-empty.
        serviceIntent.putExtra("appVersion", appVersion);
        serviceIntent.putExtra("savePath", "tortanex/version");
        if (!TextUtils.isEmpty(applicationId)) {
            serviceIntent.putExtra("_applicationId", applicationId);
        }
        activity.startService(serviceIntent);
        // Listens for events published by the download service. The listener holds the activity so
        // it can show progress and toasts.
        RxManage.getInstance().register(HetVersionEvent.DOWNLOAD_EVENT, new Action1<Object>() {
            @Override
            public void call(Object o) {
                HetApkUpdateEvent event = (HetApkUpdateEvent) o;
                // Percent done, truncated. Example: 512 of 2048 bytes gives 0.25 × 100 = 25.
                // Outcome events carry 0 of 0 bytes, which gives NaN, and the int cast turns that
                // into 0.
                int completedPro = (int) (((float) (int) event.downloadedBytes / (float) event.totalBytes) * 100);
                HetApkUpdateEvent.ApkUpdateEventType eventType = event.eventType;
                if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL) {
                    dismissProgress(activity);
                    ToastUtil.showShortToast(activity, activity.getString(R.string.common_version_download_fail));
                }
                if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS) {
                    dismissProgress(activity);
                    ToastUtil.showShortToast(activity, activity.getString(R.string.common_version_download_success));
                }
                // Progress is shown only when the last checkUpdate call asked for it. Fail and
                // success events close the progress dialog and show a toast.
                if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING && showProgress) {
                    String value = activity.getResources().getString(R.string.common_version_downloading_progress) + completedPro + "%";
                    showProgress(activity, value);
                }

            }
        });
    }

    /**
     * Calls onSuccess only when the server's mainVersion is greater than the installed version
     * code. Everything else goes to onError: an equal or lower version, a nonzero API code, or a
     * request error. -1234 marks both the no-newer-version case and thrown errors. Example:
     * installed 20 and server 21 gives onSuccess, while server 20 gives onError.
     */
    public void checkVersion(final Context context, final UpdateCallback callback) {
        // 当前的版本，向服务器获取版本做比较
        final int oldAppVersion = SystemInfoUtils.getAppVersionCode(context);
        if (appVersion != null) {
            //服务器上的版本号
            int updateAppVersion = Integer.valueOf(appVersion.getMainVersion() == null ? "0" : appVersion.getMainVersion());
            //有新版本
            if (updateAppVersion > oldAppVersion) {
                callback.onSuccess(appVersion);
            } else {
                callback.onError(-1234,context.getString(R.string.common_version_no_last_version));
            }
        } else {
            String packageName = context.getPackageName();

            AppVersionModel appVersionModel = new AppVersionModel();
            appVersionModel.queryAppVersion(packageName).subscribe(new Action1<ApiResult<AppVersionBean>>() {
                @Override
                public void call(ApiResult<AppVersionBean> apiResult) {
                    if (apiResult.getCode() != 0) {
                        Logc.error(apiResult.getMsg());
                        callback.onError(apiResult.getCode(),apiResult.getMsg());
                    } else {
                        // Stored only on success, so a failed request is retried on the next
                        // check.
                        appVersion = apiResult.getData();

                        //服务器上的版本号
                        int updateAppVersion = Integer.valueOf(appVersion.getMainVersion() == null ? "0" : appVersion.getMainVersion());
                        //有新版本
                        if (updateAppVersion > oldAppVersion) {
                            callback.onSuccess(appVersion);
                        }else{
                            callback.onError(-1234, context.getString(R.string.common_version_no_last_version));
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    callback.onError(-1234,throwable.getMessage());
                    Logc.error(throwable.getMessage());
                }
            });
        }
    }

    public void checkUpdateWithProgress(Activity activity){
        checkUpdate(activity,true);
    }

    public void checkUpdate(final Activity activity,boolean progress){
        this.showProgress = progress;
        // 判断，是否正在下载中
        if (HetUpdateService.downloading) {
            return;
        }
        final Context context = activity.getApplicationContext();
        checkVersion(context, new UpdateCheckCallback(this,context,activity));
    }

    public void dismissProgress(Activity activity) {
        // Does nothing when no progress dialog exists, or when the activity is null or finishing.
        if (progressDialog != null && activity != null && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns this so the call can be chained after getInstance. The id is passed to the download
     * service and to APK installation.
     */
    public HetVersionUpdateManager setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    /**
     * 显示进度条
     *
     * @param activity
     * @param msg
     */
    public void showProgress(Activity activity, String msg) {
        // Created once, tied to the activity of the first call, and reused for every later
        // message.
        if(progressDialog == null) {
            progressDialog = new ProgressLoadingDialog(activity);
        }
        progressDialog.showMessage(msg);
    }


}
