/*
 * Chooses the file each statistics log goes into and writes text through the inherited BaseSaver
 * save path. One shared instance comes from getInstance. format builds the directory
 * "<HetLogRecord log directory>/HetLog/<prefix>/" and keeps reusing the last listed file there
 * until it reaches the size limit. Otherwise it names a new file from the prefix, the current time
 * and the device id, and creates it with its parent directories if it is absent.
 */
package com.calsalio.log.save.impl;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.save.BaseSaver;
import com.calsalio.log.utils.HetLogAndroidDeviceUtil;
import com.calsalio.log.utils.HetLogFileUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 统计日志文件存储配置路线
 */

public class HetLogWriterImpl extends BaseSaver {
    private static HetLogWriterImpl instance;

    private HetLogWriterImpl() {

    }

    public static HetLogWriterImpl getInstance() {
        if (instance == null) {
            synchronized (HetLogWriterImpl.class) {
                if (instance == null) {
                    instance = new HetLogWriterImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public String format(String prefix) {
        String timesStr = DATE_FORMAT.format(new Date(System.currentTimeMillis()));
        String logDirectory = HetLogRecord.getInstance().getLogDirectory();//日志位置

        String path = logDirectory + "/HetLog/" + prefix + "/";
        List<File> fileList = HetLogFileUtil.listFiles2(path);
        String absolutePath;
        // With no listing (null or empty), a new name is built. For prefix "event" it is
        // <dir>/HetLog/event/event_<time>_<deviceId>.txt, with the time formatted by the inherited
        // DATE_FORMAT.
        if (fileList == null || fileList.size() == 0) {
            absolutePath = path + prefix + "_" + timesStr + "_" + HetLogAndroidDeviceUtil.getDeviceId(context) + ".txt";
        } else {
            File latestFile = fileList.get(fileList.size() - 1);
            // The last list entry is taken as the newest file. Once the size getSize reports for
            // it reaches 1024, a fresh timestamped file is started; below that, writes keep going
            // to the same file.
            double sizeKb = HetLogFileUtil.getSize(latestFile.getAbsolutePath().toString(), 2);
            // 最新文件超过大小限制时新建文件
            if (sizeKb >= 1024) {
                absolutePath = path + prefix + "_" + timesStr + "_" + HetLogAndroidDeviceUtil.getDeviceId(context) + ".txt";
            } else {
                absolutePath = latestFile.getAbsolutePath();
            }
        }

        // Both branches can yield a path with no file behind it yet, so the file and any missing
        // parent directories are created before the path is returned.
        File file = new File(absolutePath);
        if (!file.exists()) {
            HetLogFileUtil.createFileWithParents(absolutePath);
        }
        return absolutePath;
    }

    /**
     * Both writers add a trailing newline and hand the text and the crashLog value to
     * BaseSaver.save.
     */
    public void writeLog(String msg, String crashLog) {
        super.save(msg + "\n", crashLog);
    }

    public void writeLogLine(String msg, String crashLog) {
        super.save(msg + "\n", crashLog);
    }
}
