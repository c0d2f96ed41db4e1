/*
 * Base for log savers: subclasses supply format, and save, append2 and mergeLogs hand the
 * formatted text or paths to background tasks on a per-instance pool of four threads. AppendTask
 * reads the whole target file, adds the text and writes it back under the BaseSaver class lock, so
 * appends from every saver take turns. MergeTask folds one file's lines into another and then
 * deletes the source. The last path given with non-empty formatted text is kept in filePath and
 * reused by later calls.
 */
package com.calsalio.log.save;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.log.HetLogBean;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.io.ReadWriteUtils;
import com.calsalio.log.statistic.StatisticManager;
import com.calsalio.log.utils.HetLogAndroidDeviceUtil;
import com.calsalio.log.utils.HetLogFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseSaver implements LogSaver {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss",
            Locale.getDefault());
    /**
     * Tasks from one saver may run at the same time on these threads; only AppendTask serialises
     * itself.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(4);
    protected Context context;
    private String filePath;

    public BaseSaver() {
        context = HetLogRecord.getInstance().getContext();
    }

    @Override
    public synchronized void save(String filePath, String log) {

        log = format(log);

        // When format returns empty text, the path remembered from an earlier call is used, so a
        // task still runs; with no earlier path, nothing is submitted.
        if (!TextUtils.isEmpty(log)) {
            this.filePath = filePath;
        }


        if (!TextUtils.isEmpty(this.filePath))
            executor.execute(new AppendTask(log, this.filePath));

    }

    @Override
    public synchronized void append2(String filePath, String log) {

        // Same steps as save, so both calls add to the file rather than replace it.
        log = format(log);

        if (!TextUtils.isEmpty(log)) {
            this.filePath = filePath;
        }


        if (!TextUtils.isEmpty(this.filePath))
            executor.execute(new AppendTask(log, this.filePath));

    }

    @Override
    public void mergeLogs(String prefix, String subfix, String filePath2, String filePath1) {
        // Both paths go through format, and MergeTask receives them in (filePath1, filePath2)
        // order, the reverse of this method's parameters.
        filePath2 = format(filePath2);
        filePath1 = format(filePath1);
        executor.execute(new MergeTask(prefix, subfix, filePath1, filePath2));
    }


    /**
     * 创建日志实体对象
     */
    public HetLogBean buildBean() {
        // Without a context, none of the bean's fields are set here.
        if (context == null) {
            return new HetLogBean();
        }
        HetLogBean logBean = new HetLogBean();
        logBean.setImei(HetLogAndroidDeviceUtil.getDeviceId(context));
        logBean.setTime(System.currentTimeMillis());
        logBean.setAppversion(HetLogAndroidDeviceUtil.getVersionName(context));
        logBean.setBundleId(HetLogAndroidDeviceUtil.getPackageName(context));
        logBean.setDevice(HetLogAndroidDeviceUtil.getModel());
        logBean.setSystem(HetLogAndroidDeviceUtil.getOsVersion());
        logBean.setAppId(StatisticManager.appId);
        logBean.setPlatform("Android");
        return logBean;
    }

    public abstract String format(String log);

    class AppendTask implements Runnable {
        String log = "";
        String filePath = "";

        /**
         * The first argument is stored as filePath and the second as log.
         */
        public AppendTask(String file, String filePath) {
            log = filePath;
            this.filePath = file;
        }

        @Override
        public void run() {
            try {
                // Read-then-write is not atomic, so append tasks hold a shared lock while they
                // read and write the file.
                synchronized (BaseSaver.class) {
                    StringBuilder sb = ReadWriteUtils.readFile(filePath);
                    log = sb.append(log).toString();
                    ReadWriteUtils.writeFile(filePath, log);
                }
            } catch (Exception e1) {
                // readFile and writeFile throw IllegalStateException on failure; here it is only
                // printed and logged.
                e1.printStackTrace();
                Logc.debug(e1.getMessage());
            }
        }

    }

    class MergeTask implements Runnable {
        String filePath1;
        String filePath2;

        String result = "";
        String prefix = "";
        String subfix = "";

        public MergeTask(String prefix, String subfix, String filePath1, String filePath2) {
            this.prefix = prefix;
            this.subfix = subfix;
            this.filePath1 = filePath1;
            this.filePath2 = filePath2;
        }

        @Override
        public void run() {
            try {
                StringBuilder sb1 = ReadWriteUtils.readFile(filePath1);
                StringBuilder sb2 = ReadWriteUtils.readLines(prefix, subfix, this.filePath2);
                // A newline goes between the old and the added text only when the target already
                // holds text.
                if (!TextUtils.isEmpty(sb1)) {
                    sb2.insert(0, "\n");
                }
                result = sb1.append(sb2.toString()).toString();
                // Drops one trailing newline. Example: target "a" and source lines "x", "y" with
                // an empty prefix and subfix "\n" give "a\nx\ny\n", stored as "a\nx\ny". For an
                // empty result, lastIndexOf and length - 1 are both -1, so the length check keeps
                // substring from running.
                if (result != null && result.lastIndexOf("\n") == result.length() - 1) {
                    if (result.length() >= 1) {
                        result = result.substring(0, result.length() - 1);
                    }
                }
                // Unlike AppendTask, this write runs without the BaseSaver class lock.
                ReadWriteUtils.writeFile(filePath1, result);
                // The source file is deleted only once the merged result is written.
                HetLogFileUtil.deleteFile(new File(this.filePath2));
            } catch (Exception e) {
                e.printStackTrace();
                Logc.debug(e.getMessage());
            }
        }

    }
}
