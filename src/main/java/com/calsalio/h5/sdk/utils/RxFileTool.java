package com.calsalio.h5.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File moves used when an unpacked H5 package is put into the H5 folder.
 */
public class RxFileTool {

    private RxFileTool() {
    }

    /**
     * Moves the contents of srcDir into destDir (created if missing; files of the same name are
     * replaced), then deletes srcDir.
     *
     * @return false when srcDir is not a directory, destDir lies inside srcDir, or a move failed
     */
    public static boolean moveDir(File srcDir, File destDir) {
        return copyOrMoveDir(srcDir, destDir, true);
    }

    /** Copies the contents of srcDir into destDir. */
    public static boolean copyDir(File srcDir, File destDir) {
        return copyOrMoveDir(srcDir, destDir, false);
    }

    private static boolean copyOrMoveDir(File srcDir, File destDir, boolean isMove) {
        if (srcDir == null || destDir == null) {
            return false;
        }
        String srcPath = srcDir.getPath() + File.separator;
        String destPath = destDir.getPath() + File.separator;
        if (destPath.startsWith(srcPath)) {
            return false;
        }
        if (!srcDir.isDirectory()) {
            return false;
        }
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            return false;
        }
        File[] files = srcDir.listFiles();
        if (files != null) {
            for (File file : files) {
                File dest = new File(destPath + file.getName());
                boolean ok = file.isDirectory() ? copyOrMoveDir(file, dest, isMove) : copyOrMoveFile(file, dest, isMove);
                if (!ok) {
                    return false;
                }
            }
        }
        return !isMove || deleteDir(srcDir);
    }

    private static boolean copyOrMoveFile(File src, File dest, boolean isMove) {
        if (dest.exists() && !dest.delete()) {
            return false;
        }
        if (isMove && src.renameTo(dest)) {
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        return !isMove || src.delete();
    }

    /** Deletes a directory and everything under it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory() ? !deleteDir(f) : !f.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
