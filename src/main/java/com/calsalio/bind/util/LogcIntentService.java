/*
 * Captures the device's logcat output into a timestamped file on external storage and uploads it
 * over HTTP. onCreate resolves and creates the log directory. Each non-null intent then runs
 * collectLog on the IntentService worker thread: it starts a logcat process writing to a new file,
 * waits, stops the process and passes the file to uploadFile. uploadFile sends the file with an
 * hourly client-id header and deletes it once a response body arrives. The static
 * startUploadServices separately launches the other log uploaders selected by the uploadTargets
 * bit mask.
 */
package com.calsalio.bind.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.calsalio.basic.http.HttpApi;
import com.calsalio.bind.service.HeTLogIntentService;
import com.calsalio.gitee.GiteeSDK;
import com.calsalio.module.util.Logc;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
public class LogcIntentService extends IntentService {
    private Process logcatProcess;
    private OutputStreamWriter logWriter;
    private String logFileName;
    private String defaultLogName ="Log.txt";
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmsss");
    private int pendingCount = 0;
    private String deviceModel = Build.MODEL;

    /**
     * Set in onCreate through initLogDirectory, and every file path is built from it.
     */
    private String logDirectory;

    public static final int LOG_NONE = 0;
    /**
     * Bit flags for uploadTargets; the default value of 3 enables both uploaders.
     */
    public static final int LOG_HET = 1 << 0;
    public static final int LOG_GITEE = 1 << 1;
    public static int uploadTargets = LOG_HET | LOG_GITEE;

    public LogcIntentService() {
        super("LogcIntentService");
    }

    private void ensureLogDirectory() {
        // Directory creation runs only when external storage is mounted, and the result of mkdirs
        // is not acted on.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(logDirectory);
            if (!dir.isDirectory()) {
                if (!dir.mkdirs()) {
                }
            }
        }
    }

    /**
     * An hour-granular stamp in yyyy.MM.dd#HH form, so every upload within the same clock hour
     * sends the same client id.
     */
    private String buildClientId() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd#HH");
        return sdf.format(date);
    }

    Interceptor clientIdInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            // addHeader adds the mqtt-clientid header to every upload request.
            Request request = original.newBuilder()
                    .addHeader("mqtt-clientid", buildClientId())
                    .build();
            return chain.proceed(request);
        }
    };

    private void initLogDirectory() {
        // Prefers the app-specific external files directory mq/log. When that is unavailable, it
        // falls back to a folder named after the package under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
            if (getExternalFilesDir("mq/log")!=null) {
                logDirectory = getExternalFilesDir("mq/log").getAbsolutePath()
                        + File.separator;
            } else {
                logDirectory = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator + getPackageName() + "/mq/log";
            }
        }
        ensureLogDirectory();
    }

    private void writeLog(String log) {
        // Lines are written only when logWriter is set; each line gets a yyyy-MM-dd HH:mm:ss
        // prefix and is flushed at once.
        if (logWriter!=null){
            try {
                Date now = new Date();
                logWriter.write(timeFormat.format(now)+" : "+log);
                logWriter.write("\n");
                logWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("SmartLogService",e.getMessage(),e);
            }
        }
    }


    public static void startUploadServices(Context context){
        // Each set bit launches one uploader. With uploadTargets = LOG_GITEE (2), 2 & 1 is 0 so
        // HeT is skipped, while 2 & 2 is nonzero so Gitee runs; LOG_NONE launches neither.
        if ((uploadTargets &LOG_HET)!=0){
            HeTLogIntentService.startUpload(context);
        }
        if ((uploadTargets &LOG_GITEE)!=0){
            GiteeSDK.uploadLisLog(context);
        }
    }

    private void uploadFile(File file,String remoteName){
        HttpApi api = new HttpApi();
        api.setHeader(clientIdInterceptor);
        try {
            ResponseBody rb = api.uploadFile("https://logs.example:8421", "/v1/api/file",
                   remoteName, file).body();
            // With no response body the local file is kept. The file is deleted only after a body
            // has been read, and an IOException also leaves it in place.
            if (rb==null){
                return;
            }
            Logc.debug("retStr:"+rb.string());
            if (file!=null){
                boolean success = file.delete();
                Logc.debug(success+" delete file:"+file.getAbsolutePath());
            }
        }catch (IOException e){
            Logc.debug("retStr:"+e.getMessage());
        }
    }

    public void collectLog() {
        String remoteName = fileNameFormat.format(new Date())+"_"+deviceModel.trim()+".txt";
        List<String> commandLines = new ArrayList<String>();
        commandLines.add("logcat");
        commandLines.add("-f");
        // createLogFilePath also stores logFileName, which the wait loop below uses to find the
        // same file.
        commandLines.add(createLogFilePath());
        commandLines.add("-v");
        commandLines.add("time");
        try {
            Process process = Runtime.getRuntime().exec(commandLines.toArray(new String[commandLines.size()]));
            logcatProcess = process;

            String log = "start collecting the log,and log name is:"+remoteName;
            writeLog(log);
        }catch (Exception e){
            Log.e("SmartLogService","CollectorThread == >" + e.getMessage(), e);
            writeLog("CollectorThread == >" + e.getMessage());
        }
        try {
            Thread.sleep(100l);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logc.error("+===**********************createLogCollector");

        String filepath = logDirectory + File.separator + logFileName;
        File file = new File(filepath);
        // 文件存在时最多等待约 5 秒再上传
        int timeCount = 0;
        while (file.exists()) {
            try {
                Thread.sleep(100l);
                timeCount++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (timeCount>50){
                break;
            }
        }
        // logcat run with -f keeps writing until it is killed, so the process is destroyed before
        // the file is measured and uploaded.
        if (logcatProcess != null) {
            logcatProcess.destroy();
            logcatProcess = null;
        }
        float size = file.length()/1024f;

        Logc.debug("===file size"+size+"kb,path:"+filepath);

        uploadFile(file,remoteName);
    }

    public String createLogFilePath(){
        ensureLogDirectory();
        logFileName = fileNameFormat.format(new Date())+"_"+deviceModel.trim()+".txt";

        String formatPath = logDirectory+File.separator+logFileName;
        Log.d("SmartLogService", "Log stored in SDcard, the path is:"+formatPath);
        return formatPath;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initLogDirectory();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent==null){
            return ;
        }

        collectLog();
    }
}
