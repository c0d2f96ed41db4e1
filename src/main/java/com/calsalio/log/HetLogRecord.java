/*
 * Process-wide singleton that holds the application context and the logging switches, and starts
 * or stops the log upload service. init must run first: it stores the context, checks for a flag
 * file that turns off uploading and puts Logc into test mode, and installs the crash handler. The
 * log directory is a static value, either set explicitly or resolved lazily from the context.
 * startUpload builds and keeps the intent that stopUpload later uses to stop the same service.
 */
package com.calsalio.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.calsalio.log.crash.CrashHandler;
import com.calsalio.log.utils.HetLogFileUtil;
import com.calsalio.log.utils.HetLogSDCardUtil;

/**
 * desc   : 日志管理，记录等
 */
public class HetLogRecord {
    public static final String LOG_TAG = "HetLogSdk";
    private static HetLogRecord instance;
    public static boolean initialized = false;

    public Context context;
    private static String logDirectory;
    public static boolean consoleEnabled = true;
    public static boolean fileEnabled = true;
    public static boolean crashEnabled = true;
    public static boolean tagEnabled = true;
    public static boolean timeEnabled = true;
    public static boolean threadEnabled = true;
    private static boolean uploadEnabled = true;

    private Intent uploadIntent;

    private HetLogRecord() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static HetLogRecord getInstance() {
        if (instance == null) {
            synchronized (HetLogRecord.class) {
                if (instance == null) {
                    instance = new HetLogRecord();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null, with a log line, when init has not stored a context. An Activity is swapped
     * for its application context and written back, so later calls return that context directly.
     */
    public Context getContext() {
        if (context == null) {
            Logc.log(LOG_TAG, "context can not be null!");
            return null;
        }
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        return context;
    }

    /**
     * Resolves the default path only while the cached value is empty, so a directory given to
     * setLogDirectory is kept. Without a context it returns null even when a directory is already
     * cached.
     */
    public String getLogDirectory() {
        if (context == null) {
            Logc.log(LOG_TAG, "context can not be null!");
            return null;
        }
        if (TextUtils.isEmpty(logDirectory)) {
            logDirectory = HetLogSDCardUtil.getLogPath(context);
        }
        return logDirectory;
    }

    /**
     * A null context returns early and leaves initialized unchanged.
     */
    public void init(Context ctx) {
        if (ctx == null) {
            Logc.log(LOG_TAG, "context can not be null!");
            return;
        }
        context = ctx;
        initialized = true;
        Logc.log(LOG_TAG, "HetLogSdk initSuccess");

        // A flag file marks a test environment: logs are not uploaded
        if (HetLogFileUtil.hasFlagFile()) {
            uploadEnabled = false;
            Logc.testMode = true;
        } else {
            // Resetting to true lets a later init without the flag file turn uploading back on.
            uploadEnabled = true;
        }

        CrashHandler.getInstance().init();
    }

    /**
     * A null or empty path falls back to the default path for ctx; returns this so calls can be
     * chained.
     */
    public HetLogRecord setLogDirectory(Context ctx, String logDirectoryParam) {
        if (TextUtils.isEmpty(logDirectoryParam)) {
            logDirectory = HetLogSDCardUtil.getLogPath(ctx);
        } else {
            logDirectory = logDirectoryParam;
        }
        return this;
    }

    /**
     * 开始进行上传
     */
    public void startUpload() {
        if (context == null) {
            Logc.log(LOG_TAG, "context can not be null!");
            return;
        }
        if (!uploadEnabled) {
            Logc.log(LOG_TAG, "because of testing, need not upload ");
            return;
        }

        // setPackage limits the action to a service in this app's own package.
        uploadIntent = new Intent("com.calsalio.log.action.startLogUploadService");
        uploadIntent.setPackage(context.getPackageName());

        // On API 26 and above a background app must use startForegroundService to start a service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(uploadIntent);
        } else {
            context.startService(uploadIntent);
        }

    }

    /**
     * 停止上传
     */
    public void stopUpload() {
        // Does nothing until startUpload has built the intent, and then stops the service using
        // that same intent.
        if (context != null && uploadIntent != null) {
            context.stopService(uploadIntent);
        }
    }


}
