/*
 * Moves log files into staging directories, zips each staging directory and uploads the archive.
 * The staged files are deleted only after the server answers with code 0. When the service is
 * started, onStartCommand first promotes it to the foreground on Android 8.0 and later, and the
 * queued intent then reaches onHandleIntent, which runs collectAndUpload. Statistic logs (page and
 * event) and diagnostic logs (crash, block, ANR, frame, debug) are handled in two passes, each
 * with its own Upload and UploadZip directories, so the two kinds are sent as separate archives.
 */
package com.calsalio.hetlogmanagersdk.upload;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetlogmanagersdk.R;
import com.calsalio.hetlogmanagersdk.logConfig.Api;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.io.ReadWriteUtils;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.utils.CompressUtil;
import com.calsalio.log.utils.HetLogFileUtil;

import java.io.File;
import java.util.ArrayList;

import rx.functions.Action1;

public class LogUploadService extends IntentService {

    /**
     * All four paths are built from HetLogRecord's log directory once, when the class is
     * initialized. That directory must already be set by then, and a later change is not picked
     * up. Each Upload directory holds raw files waiting to be sent, and the matching UploadZip
     * directory holds only the short-lived archive.
     */
    private static final String STATISTIC_UPLOAD_DIR = HetLogRecord.getInstance().getLogDirectory() + "/HetLog/statistic/Upload";
    private static final String STATISTIC_UPLOAD_ZIP_DIR = HetLogRecord.getInstance().getLogDirectory() + "/HetLog/statistic/UploadZip";
    private static final String LOG_UPLOAD_DIR = HetLogRecord.getInstance().getLogDirectory() + "/HetLog/log/Upload";
    private static final String LOG_UPLOAD_ZIP_DIR = HetLogRecord.getInstance().getLogDirectory() + "/HetLog/log/UploadZip";

    /**
     * Sent as the fileType form part in unsigned uploads: 4 for the statistic archive in
     * uploadStatisticZip, 7 for the diagnostic archive in uploadLogZip.
     */
    private static final int STATISTIC_UPLOAD_TYPE = 4;
    private static final int LOG_UPLOAD_TYPE = 7;
    /**
     * Used both as the notification channel id and as its visible name in onStartCommand.
     */
    public static final String UPLOAD_CHANNEL_ID = "HetUploadService";

    public LogUploadService() {
        // IntentService uses this name for its worker thread.
        super("HetLogSdk");
    }

    /**
     * 先收集到 Upload 路径下压缩，上传成功后删除
     */
    private void collectAndUpload() {
        // One try covers both passes. Any exception is only logged by its message, and one thrown
        // in the statistic pass also skips the diagnostic pass.
        try {
            // Work happens only on Wi-Fi. Otherwise nothing is moved and the logs stay where they
            // are until a later start.
            if (!NetworkUtil.isWifi(this)) {
                return;
            }
            Logc.print("LogUploadService start success!");

            /**
             * 收集统计日志并压缩上传
             */
            File file = new File(STATISTIC_UPLOAD_DIR);
            // The Upload directory may still hold files from an earlier run whose upload failed.
            // They are kept and sent again together with the new ones.
            if(!file.exists()) {
                HetLogFileUtil.createDirectory(STATISTIC_UPLOAD_DIR);
            }
            ArrayList<File> arrayList = new ArrayList<>();
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getLogDirectory() + "/HetLog/" + LogConstant.pageLog, arrayList);
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getLogDirectory() + "/HetLog/" + LogConstant.eventLog, arrayList);
            // Each file is copied and then removed from its source. The copy keeps only the file
            // name, so page and event logs end up side by side in one flat directory.
            for (File srcFile : arrayList) {
                ReadWriteUtils.copyFile(srcFile.getAbsolutePath(), STATISTIC_UPLOAD_DIR + "/" + srcFile.getName());
                HetLogFileUtil.deleteFile(srcFile);
            }
            // exists() rereads the file system, so it sees the directory created above. An archive
            // is built only when at least one file is staged: with no new page or event logs and
            // nothing left over, no request is made.
            if (file.exists() && file.listFiles().length != 0) {
                uploadStatisticEventFiles();
            }

            /**
             * 收集日志并压缩上传
             */
            file = new File(LOG_UPLOAD_DIR);
            if(!file.exists()) {
                HetLogFileUtil.createDirectory(LOG_UPLOAD_DIR);
            }
            // A fresh list keeps the statistic files already handled out of the diagnostic batch.
            arrayList = new ArrayList<>();
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getLogDirectory() + "/HetLog/" + LogConstant.crashLog, arrayList);
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getLogDirectory() + "/HetLog/" + LogConstant.blockLog, arrayList);
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getLogDirectory() + "/HetLog/" + LogConstant.anrLog, arrayList);
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getLogDirectory() + "/HetLog/" + LogConstant.frameLog, arrayList);
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getLogDirectory() + "/HetLog/" + LogConstant.debugLog, arrayList);
            for (File srcFile : arrayList) {
                ReadWriteUtils.copyFile(srcFile.getAbsolutePath(), LOG_UPLOAD_DIR + "/" + srcFile.getName());
                HetLogFileUtil.deleteFile(srcFile);
            }
            if (file.exists()  && file.listFiles().length != 0) {
                uploadLogZip();
            }
        }catch (Exception e){
            Logc.printTagged("HetLogSdk", e.getMessage());
        }


    }

    /**
     * Zips LOG_UPLOAD_DIR into UploadZip/Upload.zip and sends it unsigned, with type 7, under the
     * field name log. On code 0 the staged files are removed; with any other code they stay for
     * the next run. The zip directory is deleted in both the result and the error handler, so each
     * run builds a new archive.
     */
    private void uploadLogZip() {
        File zipDir;
        File dir = new File(LOG_UPLOAD_DIR);
        zipDir = new File(LOG_UPLOAD_ZIP_DIR);
        File uploadFile =new File(LOG_UPLOAD_ZIP_DIR + "/" + "Upload"+".zip") ;
        if (!uploadFile.exists()) {
            HetLogFileUtil.createFileWithParents(uploadFile.getPath());
        }

        // If zipping reports failure nothing is sent, and the staged files stay in place.
        if(CompressUtil.zipFile(dir.getAbsolutePath(), uploadFile.getAbsolutePath())){
            // The progress callback ignores the byte counts it receives.
            Api.getInstance().uploadFiles(LOG_UPLOAD_TYPE, "/v1/app/cms/app/upgrade/upload", "log", new UploadProgressListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength) {
                }
            }, uploadFile).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> apiResult) {
                    // Code 0 is the only result treated as success. The raw files are deleted only
                    // then, so a rejected upload is retried with the same files next time.
                    if (apiResult.getCode() == 0) {
                        Logc.printTagged("HetLogSdk", "upload success , " + apiResult.toString());
                        HetLogFileUtil.deleteRecursively(dir);
                    }
                    HetLogFileUtil.deleteRecursively(zipDir);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On a transport error only the archive is removed, and the staged files are
                    // kept for a retry.
                    HetLogFileUtil.deleteRecursively(zipDir);
                    Logc.printTagged("HetLogSdk", "upload fail ,exception : " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Same flow as uploadLogZip, applied to the statistic staging directory: unsigned, type 4, to
     * the same endpoint and field name as the diagnostic archive.
     */
    private void uploadStatisticZip() {
        File zipDir;
        File dir = new File(STATISTIC_UPLOAD_DIR);
        zipDir = new File(STATISTIC_UPLOAD_ZIP_DIR);
        File uploadFile =new File(STATISTIC_UPLOAD_ZIP_DIR + "/" + "Upload"+".zip") ;
        if (!uploadFile.exists()) {
            HetLogFileUtil.createFileWithParents(uploadFile.getPath());
        }

        if(CompressUtil.zipFile(dir.getAbsolutePath(), uploadFile.getAbsolutePath())){
            Api.getInstance().uploadFiles(STATISTIC_UPLOAD_TYPE, "/v1/app/cms/app/upgrade/upload", "log", new UploadProgressListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength) {
                }
            }, uploadFile).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> apiResult) {
                    if (apiResult.getCode() == 0) {
                        Logc.printTagged("HetLogSdk", "upload success , " + apiResult.toString());
                        HetLogFileUtil.deleteRecursively(dir);
                    }
                    HetLogFileUtil.deleteRecursively(zipDir);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    HetLogFileUtil.deleteRecursively(zipDir);
                    Logc.printTagged("HetLogSdk", "upload fail ,exception : " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Zips the statistic staging directory and sends it through uploadSignedFiles to the
     * event-file endpoint under the field dataFile. The request is therefore signed and carries
     * isOpenid=1 rather than fileType. Success handling matches uploadLogZip.
     */
    private void uploadStatisticEventFiles() {
        File zipDir;
        File dir = new File(STATISTIC_UPLOAD_DIR);
        zipDir = new File(STATISTIC_UPLOAD_ZIP_DIR);
        File uploadFile =new File(STATISTIC_UPLOAD_ZIP_DIR + "/" + "Upload"+".zip") ;
        if (!uploadFile.exists()) {
            HetLogFileUtil.createFileWithParents(uploadFile.getPath());
        }

        if(CompressUtil.zipFile(dir.getAbsolutePath(), uploadFile.getAbsolutePath())){
            Api.getInstance().uploadSignedFiles(STATISTIC_UPLOAD_TYPE, "/v1/app/collection/event_file/upload", "dataFile", new UploadProgressListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength) {
                }
            }, uploadFile).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> apiResult) {
                    if (apiResult.getCode() == 0) {
                        Logc.printTagged("HetLogSdk", "upload success , " + apiResult.toString());
                        HetLogFileUtil.deleteRecursively(dir);
                    }
                    HetLogFileUtil.deleteRecursively(zipDir);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    HetLogFileUtil.deleteRecursively(zipDir);
                    // Unlike the other upload methods, a failure here goes through Logc.write,
                    // prefixed with the upload_error string, and is flushed at once.
                    Logc.write(getString(R.string.upload_error) + throwable.getMessage());
                    Logc.flush();
                }
            });
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, so copying, zipping and starting the uploads
        // stay off the main thread, and intents are handled one at a time.
        collectAndUpload();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must call startForeground soon after. So a
        // high-importance channel is created and an empty notification with id 1 is posted before
        // the intent is queued. Creating the channel again on later starts keeps the existing
        // channel with that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android 8.0添加前台服务标识
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(UPLOAD_CHANNEL_ID, UPLOAD_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            startForeground(1, new NotificationCompat.Builder(this, UPLOAD_CHANNEL_ID).build());
        }

        // The superclass queues the intent for onHandleIntent and returns IntentService's start
        // mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
