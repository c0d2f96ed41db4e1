/*
 * Chooses where log files go: the app-specific external files directory when external storage is
 * mounted and that directory is available, otherwise the app's internal files directory. The
 * result is an absolute path, or null when there is no Context.
 */
package com.calsalio.log.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * desc   : 日志存储路径
 */
public class HetLogSDCardUtil {

    private HetLogSDCardUtil() {
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 应用外部文件目录（不需要存储权限），不可用时为内部 files 目录 */
    public static String getLogPath(Context context) {
        if (context == null) {
            return null;
        }
        File dir = null;
        if (isSDCardMounted()) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
