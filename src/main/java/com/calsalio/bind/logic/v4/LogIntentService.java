/*
 * Gathers the phone's info and a one-shot logcat dump on IntentService's worker thread, then hands
 * them to LogApi.uploadString. startService always triggers LogcIntentService's upload first, even
 * when the context is null or uploading is switched off. Only after both checks pass does it queue
 * this service. onCreate fills sys before any intent is handled, so the upload can open with the
 * phone info.
 */
package com.calsalio.bind.logic.v4;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.bind.logic.utils.SysUtil;
import com.calsalio.bind.util.LogcIntentService;
import com.calsalio.log.Logc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class LogIntentService extends IntentService {
    private static final String ACTION_FOO = "com.calsalio.bind.logic.v4.action.FOO";


    /**
     * When false, startService skips queuing this service; LogcIntentService is still started.
     */
    public static boolean on = true;//日志是否上传

    public LogIntentService() {
        super("LogIntentService");
    }

    String sys;

    @Override
    public void onCreate() {
        super.onCreate();

        sys = SysUtil.getPhoneAllInfo(this);

    }


    public static void startService(Context app) {

        LogcIntentService.startUploadServices(app);

        if (app==null||!on) return;


        Logc.print("启动日志上传...");

        Intent intent = new Intent(app,LogIntentService.class);
        intent.setAction(ACTION_FOO);
        app.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
                // Any non-null intent triggers the dump, whatever its action.
                handleActionFoo();
        }
    }

    /**
     * Reads the logcat dump and uploads it together with the phone info.
     */
    private void handleActionFoo() {
        StringBuffer buffer = new StringBuffer();

        if (!TextUtils.isEmpty(sys)){

            buffer.append(sys+"\r\n");
        }

        Process process = null;
        BufferedReader in = null;
        try {
            // "-d" dumps the current log buffer and exits, so the read loop ends. "time" prefixes
            // each line with its timestamp.
            process = Runtime.getRuntime().exec("logcat -d time");
            in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String nline;
            while ((nline = in.readLine()) != null) {
                buffer.append(nline +"\r\n");
            }

        }catch (IOException e){
            e.printStackTrace();
        }finally{
            if(in!=null){

                try {
                    in.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(process!=null){
                process.destroy();

            }
            // Runs in finally, so an exec or read failure still uploads whatever was gathered, at
            // least the phone info if available.
            LogApi.uploadString(buffer.toString());
        }
    }


}
