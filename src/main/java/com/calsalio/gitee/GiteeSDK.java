/*
 * uploadLisLog checks the context and the log folder on the caller's thread, then starts a named
 * thread that sends each .txt file in turn through HttpApi. Each upload stands alone: a failed
 * file is logged and the loop moves on to the next one. Nothing is reported back to the caller.
 */
package com.calsalio.gitee;

import android.content.Context;
import android.util.Log;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.http.HttpApi;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Uploads the binding logs collected by LogcIntentService (the .txt files in the app's "mq/log"
 * directory) to the log store of the app host ({@code app.host}, path {@value #UPLOAD_PATH}).
 * Runs on a background thread; files stay on the device.
 */
public class GiteeSDK {

    private static final String TAG = "GiteeSDK";
    static final String UPLOAD_PATH = "/v1/api/file";
    private static final String LOG_DIR = "mq/log";

    public static void uploadLisLog(Context context) {
        if (context == null) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable; the check also
        // stops when the path is not a directory.
        final File dir = context.getExternalFilesDir(LOG_DIR);
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // listFiles returns null on an I/O error, which ends the thread without uploading
                // anything.
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                HttpApi api = new HttpApi();
                for (File file : files) {
                    // Subfolders and files that do not end in .txt are skipped.
                    if (!file.isFile() || !file.getName().endsWith(".txt")) {
                        continue;
                    }
                    try {
                        Response<ResponseBody> response = api.uploadFile(AppGlobalHost.getHost(), UPLOAD_PATH,
                                file.getName(), file);
                        // The body is closed without being read, which frees the connection for
                        // the next upload.
                        if (response.body() != null) {
                            response.body().close();
                        }
                        Log.d(TAG, file.getName() + " -> " + response.code());
                    } catch (IOException | RuntimeException e) {
                        Log.w(TAG, "upload of " + file.getName() + " failed", e);
                    }
                }
            }
        }, "gitee-log-upload").start();
    }
}
