/*
 * Writes a single file or a whole directory tree into one zip archive. zipFile opens the archive
 * stream, then either copies one file in 2048-byte chunks under its bare name from getFileName, or
 * hands off to addDirToZip. That method recurses through subdirectories and names entries by their
 * path relative to the root. Any exception makes zipFile return false.
 */
package com.calsalio.log.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressUtil {


    /**
     * Keeps the text after the last slash, e.g. "logs/a.txt" gives "a.txt". A path made only of
     * slashes splits to an empty array and gives "".
     */
    public static String getFileName(String path) {
        String[] array = path.split("/");
        if (array.length == 0) {
            return "";
        }
        return array[array.length - 1];
    }

    public static boolean zipFile(String path, String zip) {
        File f = new File(path);

        try {
            FileOutputStream dest = new FileOutputStream(zip);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));

            if (!f.isDirectory()) {
                byte data[] = new byte[2048];
                FileInputStream fi = new FileInputStream(path);
                BufferedInputStream origin = new BufferedInputStream(fi, 2048);
                String entry = getFileName(path);
                ZipEntry entry1 = new ZipEntry(entry);
                out.putNextEntry(entry1);
                int count;
                while ((count = origin.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            } else {
                // Passing the root's absolute path length lets nested files drop the root prefix
                // from their entry names.
                addDirToZip(out, f, f.getAbsolutePath().length());
            }
            out.close();
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
        return true;
    }


    // entry names are relative to the root directory whose path length is rootLength
    private static void addDirToZip(ZipOutputStream out, File dir, int rootLength) throws IOException {
        File[] files;
        int count = (files = dir.listFiles()).length;
        for (int i = 0; i < count; i++) {
            File file = files[i];
            if (!file.isDirectory()) {
                byte[] buffer = new byte[2048];
                String filePath = file.getPath();
                // Skips the root prefix plus its separator, e.g. root "/data/logs" (length 10) and
                // file "/data/logs/sub/a.txt" give entry "sub/a.txt". Empty directories add no
                // entry.
                String entryName = filePath.substring(rootLength + 1);
                FileInputStream fileInput = new FileInputStream(filePath);
                BufferedInputStream input = new BufferedInputStream(fileInput, 2048);
                out.putNextEntry(new ZipEntry(entryName));
                int length;
                while ((length = input.read(buffer, 0, 2048)) != -1) {
                    out.write(buffer, 0, length);
                }
                input.close();
            } else {
                addDirToZip(out, file, rootLength);
            }
        }
    }
}
