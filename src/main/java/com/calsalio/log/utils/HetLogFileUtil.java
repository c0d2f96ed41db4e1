/*
 * Static helpers for files and directories on local storage. Creation and deletion report failure
 * as false instead of throwing. The walkers recurse with java.io.File and treat a missing path as
 * empty. hasFlagFile only checks whether the marker file exists in the external storage root.
 */
package com.calsalio.log.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * desc   : 日志文件的创建、遍历、删除与大小计算
 */
public class HetLogFileUtil {

    /** 存在该标记文件（外部存储根目录下）表示测试环境，日志不上传 */
    public static final String FLAG_FILE_NAME = "het_log_test.flag";

    /** 大小单位：1=B，2=KB，3=MB，4=GB */
    public static final int SIZE_TYPE_B = 1;
    public static final int SIZE_TYPE_KB = 2;
    public static final int SIZE_TYPE_MB = 3;
    public static final int SIZE_TYPE_GB = 4;

    private HetLogFileUtil() {
    }

    public static boolean hasFlagFile() {
        try {
            File root = Environment.getExternalStorageDirectory();
            // Any exception while resolving or checking the path counts as no flag file.
            return root != null && new File(root, FLAG_FILE_NAME).exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean createDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // An existing directory counts as success, and mkdirs also creates any missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** 创建文件及其上级目录；已存在时返回 true */
    public static boolean createFileWithParents(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        // Stops early when the parents cannot be made, since createNewFile could not succeed
        // without them.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared after the existence check above.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** 删除文件或整个目录 */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children are deleted first because File.delete removes a directory only once it is
            // empty. Their failures are not reported; the return value reflects only this file's
            // own delete.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /** 把 dirPath 下（含子目录）的所有文件加入 out */
    public static void collectFiles(String dirPath, List<File> out) {
        if (dirPath == null || out == null) {
            return;
        }
        collect(new File(dirPath), out);
    }

    private static void collect(File file, List<File> out) {
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            out.add(file);
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            // File sorts by path name, so files come out depth-first in lexicographic order, for
            // example a/1.log, then a/b/0.log, then c.log.
            Arrays.sort(children);
            for (File child : children) {
                collect(child, out);
            }
        }
    }

    /** 目录下的文件，按修改时间从旧到新（最后一个是最新的）；目录不存在时返回 null */
    public static List<File> listFiles2(String dirPath) {
        if (dirPath == null) {
            return null;
        }
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            return null;
        }
        List<File> list = new ArrayList<>();
        for (File f : files) {
            // Subdirectories are left out and are not searched.
            if (f.isFile()) {
                list.add(f);
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = Long.compare(a.lastModified(), b.lastModified());
                // Equal modification times fall back to name order, so repeated calls give the
                // same order.
                return c != 0 ? c : a.getName().compareTo(b.getName());
            }
        });
        return list;
    }

    /** 文件或目录大小，按 sizeType 换算 */
    public static double getSize(String path, int sizeType) {
        if (path == null) {
            return 0;
        }
        long bytes = sizeOf(new File(path));
        // Example: 1536 bytes with SIZE_TYPE_KB gives 1.5. SIZE_TYPE_B and any unknown type return
        // the plain byte count.
        switch (sizeType) {
            case SIZE_TYPE_KB:
                return bytes / 1024.0;
            case SIZE_TYPE_MB:
                return bytes / (1024.0 * 1024);
            case SIZE_TYPE_GB:
                return bytes / (1024.0 * 1024 * 1024);
            default:
                return bytes;
        }
    }

    private static long sizeOf(File file) {
        // A missing path counts as zero bytes.
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A directory's size is the sum of all the files below it; the directory entries
                // themselves add nothing.
                total += sizeOf(child);
            }
        }
        return total;
    }
}
