/*
 * Extracts each entry of a zip file into a target directory, creating directories as needed. Each
 * destination is resolved under the target and compared by canonical path, so an entry whose name
 * leads outside the target raises an IOException that is only logged. Errors on a single entry are
 * printed and extraction moves on to the next entry. Errors opening or walking the archive end the
 * whole call, and the caller is never told of any error.
 */
package com.calsalio.device.logic.utils;

import com.calsalio.log.Logc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {
    public static void Unzip(String zipFile, String targetDir) {
        // One 4 KB size serves both the read chunk and the output stream's buffer.
        int BUFFER = 4096; //这里缓冲区我们使用4KB，
        String strEntry; //保存每个zip的条目名称

        try {
            BufferedOutputStream dest = null; //缓冲输出流
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry; //每个zip条目的实例

            // getNextEntry positions the stream at that entry's data, so the read loop below ends
            // with -1 at the end of the entry, not of the archive.
            while ((entry = zis.getNextEntry()) != null) {

                try {
                    Logc.debug("Unzip: ", "=" + entry);
                    int count;
                    byte data[] = new byte[BUFFER];
                    strEntry = entry.getName();

                    File entryFile = new File(targetDir + java.io.File.separator + strEntry);
                    // Canonical paths resolve ".." segments and symbolic links, so a name such as
                    // ../x resolves outside the target and is rejected before anything is written.
                    if (!isInsideDir(new File(targetDir + java.io.File.separator), entryFile)) {
                        throw new IOException("Entry is outside of the target dir: " + strEntry);
                    }
                    // Directory entries are created as directories; other entries are written as
                    // files, and parent directories are created on demand.
                    if (entry.isDirectory()) {
                        entryFile.mkdirs();
                        continue;
                    }
                    // Entries can arrive before their parent directory entry, or with none, so the
                    // parent is created here.
                    File entryDir = new File(entryFile.getParent());
                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos, BUFFER);
                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a separator before the prefix test so that a sibling such as /data/outx is not taken
     * as inside /data/out.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

}
