/*
 * An IntentService that gathers the device's logcat output and uploads it as one string.
 * startUpload queues the service only when a context is given and the static uploadEnabled flag is
 * true. onCreate captures device info once per service instance. Each handled intent then runs
 * dumpLogcat on the service's worker thread, which prepends that info to the dump and sends the
 * text through LogApi.
 */
package com.calsalio.bind.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.bind.api.util.LogApi;
import com.calsalio.bind.util.SysUtil;
import com.calsalio.module.util.Logc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class HeTLogIntentService extends IntentService {
    private static final String ACTION_UPLOAD_LOG = "com.calsalio.bind.logic.v4.action.FOO";

    String deviceInfo;

    /**
     * The flag is checked only in startUpload, so intents that are already queued still run after
     * it is cleared.
     */
    public static boolean uploadEnabled = true;

    public HeTLogIntentService() {
        super("HeTLogIntentService");
    }

    public static void startUpload(Context context) {
        if (context != null && uploadEnabled) {
            Logc.print("启动日志上传...");
            Intent intent = new Intent(context, HeTLogIntentService.class);
            intent.setAction(ACTION_UPLOAD_LOG);
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceInfo = SysUtil.getDeviceInfo(HeTLogIntentService.this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any non-null intent triggers a dump, because the action set in startUpload is never
        // compared.
        if (intent == null)
            return;

        dumpLogcat();
    }

    /**
     * 导出日志信息
     */
    private void dumpLogcat() {
        StringBuffer logBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(deviceInfo)) {
            logBuffer.append(deviceInfo + "\r\n");
        }
        java.lang.Process logcatProcess = null;
        BufferedReader reader = null;

        try {
            // The -d flag makes logcat print its buffer and exit, so the read loop ends at end of
            // stream instead of blocking.
            logcatProcess = Runtime.getRuntime().exec("logcat -d time");
            reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                logBuffer.append(line + "\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (logcatProcess != null)
                logcatProcess.destroy();

            // The upload sits in finally, so it still runs when exec or reading throws. It then
            // sends whatever was collected, which may be only the device info line, or an empty
            // string if that info was empty too.
            LogApi.uploadLogString(logBuffer.toString());
        }
    }

}
