/*
 * Measures and clears cache directories on disk. getDirSize adds up file lengths by walking the
 * tree recursively. deleteDir hands off to deleteChildren, which walks the same tree depth first.
 * It removes every entry the filter does not keep and never removes the starting directory. A
 * subdirectory is removed only after its own walk has left it empty.
 */
package com.calsalio.agriculture.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Cache directory helpers of the settings page: size of a directory tree and deleting it.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Total size in bytes of the files under dir (0 for a missing directory).
     */
    public static long getDirSize(File dir) {
        // A null or missing path counts as 0 bytes. A plain file counts as its own length, so a
        // file passed in by mistake still gives its size.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // listFiles returns null when the path cannot be listed, for example on an I/O error; such
        // a directory adds nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Subdirectories recurse, so a 10-byte file beside a folder holding a 5-byte file
                // gives 15.
                size += f.isDirectory() ? getDirSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * Deletes everything under dirPath, keeping the files the filter accepts (null keeps none).
     * The directory itself stays, so the cache can be written again.
     *
     * @return true when nothing that should go is left
     */
    public static boolean deleteDir(String dirPath, FileFilter keep) {
        // Nothing to delete counts as success.
        if (dirPath == null) {
            return true;
        }
        return deleteChildren(new File(dirPath), keep);
    }

    private static boolean deleteChildren(File dir, FileFilter keep) {
        File[] files = dir.listFiles();
        // The path is missing, is not a directory or cannot be listed; there is nothing to delete,
        // so the result is true.
        if (files == null) {
            return true;
        }
        boolean ok = true;
        for (File f : files) {
            // A kept entry is skipped whole; a kept directory keeps everything inside it.
            if (keep != null && keep.accept(f)) {
                continue;
            }
            if (f.isDirectory()) {
                // Empties the subdirectory first, because File.delete fails on a directory that
                // still has entries.
                ok &= deleteChildren(f, keep);
                String[] left = f.list();
                // Kept entries deeper down leave the subdirectory non-empty; it stays and does not
                // count as a failure.
                if (left == null || left.length == 0) {
                    ok &= f.delete();
                }
            } else {
                ok &= f.delete();
            }
        }
        return ok;
    }
}
