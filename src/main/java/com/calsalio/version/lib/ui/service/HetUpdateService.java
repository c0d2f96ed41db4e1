/*
 * Downloads an update APK whose URL arrives in the starting intent and reports progress, failure
 * and success as events on the RxManage channel "het_event_update_download". The download's
 * outcome is written to shared preferences ("updating", "apkUri", "appVersion"). On success, a
 * status of "2" installs the APK at once. Any other non-empty status posts a non-cancelable prompt
 * on "version_dialog", and its positive button installs from the stored "apkUri". onCreate must
 * set context and rxManage before onHandleIntent runs, and the static downloading flag is shared
 * with any other code that reads it.
 */
package com.calsalio.version.lib.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.down.DownApi;
import com.calsalio.basic.model.HetPromptDialogEvent;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.utils.CommonApkUpdateUtil;

import java.io.File;

public class HetUpdateService extends IntentService {
    public static final String TAG = "HetUpdateService";

    /**
     * Static, so it is shared by every instance; it is set true on each progress callback and
     * false on failure, on success and in onDestroy.
     */
    public static boolean downloading = false;
    /**
     * Holds the highest whole percentage seen so far; a callback is logged only when its
     * percentage is strictly larger, so repeated callbacks at the same percent are ignored.
     */
    private int progress = 0;
    private String apkUrl;
    private AppVersionBean appVersion;
    private Context context;
    private RxManage rxManage;
    private String applicationId;

    /**
     * Reads the path back from preferences instead of capturing it, so it installs whatever
     * onDownSucess last stored under "apkUri".
     */
    private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            String apkUri = SharePreferencesUtil.getString(context, "apkUri");
            CommonApkUpdateUtil.installApk(context, apkUri, applicationId);
        }
    };

    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    public HetUpdateService() {
        super("HetUpdateService");
    }


    /**
     * Falls back to this app's package name and to the current millisecond time when the bean
     * leaves those fields empty, e.g. package "com.a" with version "1.2" gives "com.a-1.2.apk".
     */
    private String buildApkFileName() {
        String appPackage = appVersion.getAppPackage();
        String externalVersion = appVersion.getExternalVersion();
        String packageName = TextUtils.isEmpty(appPackage) ? getPackageName() : appPackage;
        String versionName = TextUtils.isEmpty(externalVersion) ? System.currentTimeMillis() + "" : externalVersion;
        return packageName + "-" + versionName + ".apk";
    }

    /**
     * A null intent is ignored; otherwise the intent must carry an "appVersion" extra, and the
     * download starts as soon as the extras are read.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            appVersion = (AppVersionBean) intent.getSerializableExtra("appVersion");
            applicationId = intent.getStringExtra("_applicationId");
            apkUrl = appVersion.getUrl();
            startDownload();
        }
    }

    /**
     * Returns when there is no bean or the status is empty; status "2" finishes every activity and
     * then ends the process.
     */
    private void exitIfForced() {
        if (appVersion == null || TextUtils.isEmpty(appVersion.getStatus())) {
            return;
        }
        if ("2".equals(appVersion.getStatus())) {
            ActivityManager.getInstance().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
            System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
        }
    }

    private void startDownload() {
        progress = 0;
        // Every failure and success path below resets "updating" to false.
        SharePreferencesUtil.putBoolean(context, "updating", true);
        DownApi.down(context, apkUrl, new DownApi.OnDownListener() {
            @Override
            public void onDownFailed(Throwable e) {
                downloading = false;
                rxManage.post("het_event_update_download", new HetApkUpdateEvent(e.getMessage(), HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));
                SharePreferencesUtil.putBoolean(context, "updating", false);
            }


            @Override
            public void onDownProgress(long read, long total, boolean done) {
                downloading = true;
                // Example: read 512 of total 1024 gives rate 0.5 and progressNow 50.
                float rate = (float) read / total;
                int progressNow = (int) (rate * 100);
                if (progressNow > progress) {
                    progress = progressNow;
                    Logc.log(progressNow + "% " + "##" +
                            "read: " + read
                            + "," + "total:" + total
                            + "," + "done:" + done);
                    //低频率更新下载进度
                    if (read < total) {
                        // Posts only on even percentages and only before the last byte, so 50
                        // posts and 51 does not. Jumps that skip an even value post nothing, and
                        // the final 100 comes from the success event.
                        if (progress % 2 == 0) {
                            Logc.log("startDownload update ", false);
                            rxManage.post("het_event_update_download", new HetApkUpdateEvent(read, total, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING));
                        }
                    }
                }
            }


            @Override
            public void onDownSucess(String path) {
                downloading = false;
                Logc.log("##############" + "onDownSucess: " + path);
                if (TextUtils.isEmpty(path)) {
                    rxManage.post("het_event_update_download", new HetApkUpdateEvent("Apk file is null", HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));
                    SharePreferencesUtil.putBoolean(context, "updating", false);
                    return;
                }
                // An empty digest is treated as a failed download and stops before any preference
                // is updated.
                String fileMD5 = MD5.fileMD5(new File(path));
                if (TextUtils.isEmpty(fileMD5)) {
                    rxManage.post("het_event_update_download", new HetApkUpdateEvent("Apk md5 is null", HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));
                    SharePreferencesUtil.putBoolean(context, "updating", false);
                    return;
                }
                // Integer.valueOf throws NumberFormatException if mainVersion is not a decimal
                // integer, so this step and everything after it would not run.
                SharePreferencesUtil.putInt(context, "appVersion", Integer.valueOf(appVersion.getMainVersion()));
                SharePreferencesUtil.putString(context, "apkUri", path);
                SharePreferencesUtil.putBoolean(context, "updating", false);
                //下载完成
                rxManage.post("het_event_update_download", new HetApkUpdateEvent(100, 100, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS));
                // An empty status stops after the success event; "2" installs without asking; any
                // other value asks the user through the dialog event.
                if (appVersion != null && !TextUtils.isEmpty(appVersion.getStatus())) {
                    if ("2".equals(appVersion.getStatus())) {
                        CommonApkUpdateUtil.installApk(context, path, applicationId);
                    } else {
                        HetPromptDialogEvent promptDialogEvent = new HetPromptDialogEvent();
                        promptDialogEvent.setTitle(getResources().getString(R.string.app_name));
                        promptDialogEvent.setMsg(getResources().getString(R.string.common_version_prompt_install_now));
                        promptDialogEvent.setPositiveInfo(getResources().getString(R.string.common_version_dialog_install));
                        promptDialogEvent.setCancelable(false);
                        promptDialogEvent.setOnPositiveListener(positiveListener);
                        promptDialogEvent.setOnCancelListener(cancelListener);
                        rxManage.post("version_dialog", promptDialogEvent);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate() {
        // These are set before super.onCreate so the download callbacks always find them set.
        context = getApplicationContext();
        rxManage = RxManage.getInstance();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        rxManage.clear();
        downloading = false;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on its worker thread, one intent at a time.
        parseIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
