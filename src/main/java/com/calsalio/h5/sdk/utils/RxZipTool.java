package com.calsalio.h5.sdk.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacking of downloaded H5 packages (zip files whose top level is the package folder).
 */
public class RxZipTool {

    private RxZipTool() {
    }

    /**
     * Unpacks the zip into a fresh folder next to it, named after the zip without its extension
     * plus "_unzip".
     *
     * @return that folder (its children are the zip's top-level entries), or null when the file is
     * missing
     */
    public static File unzipFile(String zipFilePath) throws IOException {
        File zip = new File(zipFilePath);
        if (!zip.isFile()) {
            return null;
        }
        String name = zip.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File dir = new File(zip.getParentFile(), name + "_unzip");
        if (dir.exists()) {
            RxFileTool.deleteDir(dir);
        }
        if (!dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        unzipFileToDir(zipFilePath, dir.getPath());
        return dir;
    }

    /**
     * Unpacks the zip into destDirPath (created if missing).
     *
     * @return the files and folders written, in zip order
     * @throws IOException when the zip cannot be read, or an entry would land outside destDirPath
     */
    public static List<File> unzipFileToDir(String zipFilePath, String destDirPath) throws IOException {
        File destDir = new File(destDirPath);
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            throw new IOException("cannot create " + destDirPath);
        }
        String destCanonical = destDir.getCanonicalPath() + File.separator;
        List<File> files = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("cannot create " + out);
                    }
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    try (InputStream in = zip.getInputStream(entry);
                         OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            os.write(buf, 0, n);
                        }
                    }
                }
                files.add(out);
            }
        }
        return files;
    }
}
