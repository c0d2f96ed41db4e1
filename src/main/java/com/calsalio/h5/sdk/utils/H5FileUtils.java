/*
 * Provides the file-system helpers behind locally stored H5 page packages. A package zip is
 * checked against an expected MD5 hex digest from getFileMd5 before it is extracted under the
 * directory chosen by getH5Dir, and the extractors return the top-level directory name of what was
 * unpacked. unzipAndGetName walks the zip itself, using extractZipEntry and buildFileWithDirs,
 * while the other extractors hand the work to RxZipTool. Further helpers read a package's
 * projectCfg.json into a page bean, delete trees, and measure file and folder sizes. The unzip
 * entry points are synchronized on the class, so only one of them runs at a time.
 */
package com.calsalio.h5.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.log.Logc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class H5FileUtils {
    public static final String PAGE_DIR = "/page";
    /**
     * Log tag made of the SDK-wide prefix plus this class's fully qualified name.
     */
    public static final String TAG = HetH5SdkBaseManager.logTagPrefix + H5FileUtils.class.getName();
    /**
     * 读取页面的配置信息
     */
    public static H5DevicePageMessBean readPageBean(String h5LocalPathUrl) {

        // The returned bean always carries the local path, even when the config file is missing or
        // cannot be parsed.
        H5DevicePageMessBean bean = new H5DevicePageMessBean();
        bean.setH5LocalPathUrl(h5LocalPathUrl);

        // Every "/page" in the path is removed before the config name is added, so
        // "/x/h5/pkg/page" becomes "/x/h5/pkg/projectCfg.json".
        String projectCfgJsonPath = h5LocalPathUrl.replace("/page", "") + "/projectCfg.json";
        String jsonStr = readFileToString(projectCfgJsonPath);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                H5DevicePageMessBean bean1 = GsonUtil.getInstance().toObject(jsonStr, H5DevicePageMessBean.class);
                if (bean1 != null) {
                    // Only a non-empty libVersion or description is copied over, so blank config
                    // values leave the bean's defaults in place.
                    String libVersion = bean1.getLibVersion();
                    if (!TextUtils.isEmpty(libVersion)) {
                        bean.setLibVersion(libVersion);
                    }
                    String description = bean1.getDescription();
                    if (!TextUtils.isEmpty(description)) {
                        bean.setDescription(description);
                    }
                }


            } catch (Exception e) {
                Logc.error(TAG, e.toString());
            }
        }
        return bean;
    }

    /***
     * 递归删除文件及其目录
     *
     * @param fileOrDirectory
     */
    public static void deleteRecursive(File fileOrDirectory) {
        // Plain files are deleted straight away and end the recursion.
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
            return;
        }

        if (fileOrDirectory.isDirectory()) {
            File childFile[] = fileOrDirectory.listFiles();
            if (childFile == null || childFile.length == 0) {
                fileOrDirectory.delete();
                return;
            }
            // Children are deleted depth-first because File.delete fails on a directory that still
            // has entries.
            for (File child : childFile) {
                deleteRecursive(child);
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * 获取文件大小
     *
     * @param f 路径
     * @return 文件大小
     */
    public static long getFileSize(File f) {
        // Stays 0 when the file is missing or cannot be opened.
        long size = 0;

        if (f != null && f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // The size comes from available() on a freshly opened stream, which is an int.
                size = fis.available();
            } catch (Exception e) {
                Logc.error(TAG, e.toString());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A missing file is created empty here, so this call can leave a new zero-length file
            // behind.
            try {
                f.createNewFile();
            } catch (IOException e) {
                Logc.error(TAG, e.toString());

            }
        }


        return size;
    }

    /**
     * 获取文件夹大小
     *
     * @param f File实例
     * @return long
     */
    public static long getDirSize(File f) throws Exception {
        //判断文件是否存在
        long size = 0;
        // Sums the sizes of plain files and recurses into subdirectories; a path that does not
        // exist counts as 0.
        if (f != null && f.exists()) {
            File flist[] = f.listFiles();
            for (File file : flist) {
                if (file.isDirectory()) {
                    size = size + getDirSize(file);
                } else {
                    size = size + getFileSize(file);
                }
            }
        }
        return size;
    }

    /**
     * Reads a text file with the platform charset and joins its lines with no separators, so line
     * breaks are dropped; returns null on any IOException, including a missing file.
     */
    public static String readFileToString(String path) {
        StringBuilder builder = new StringBuilder();
        InputStreamReader in = null;
        BufferedReader bufferedReader = null;
        try {
            in = new InputStreamReader(new FileInputStream(new File(path)));
            bufferedReader = new BufferedReader(in);
            String s;
            while ((s = bufferedReader.readLine()) != null) {
                builder.append(s);
            }
        } catch (IOException e) {
            Logc.warn(TAG, e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Leading and trailing whitespace is trimmed before returning.
        return builder.toString().trim();
    }


    /**
     * Resolves a slash-separated entry name under rootDirPath and creates its parent directories.
     * A name with a single segment, such as "index.html", gives null because at least one parent
     * directory is required.
     */
    public static File buildFileWithDirs(String rootDirPath, String fileName) {
        if (rootDirPath == null || fileName == null) {
            return null;
        }
        try {
            String[] files = fileName.split("/");
            File baseDir = new File(rootDirPath);
            int length = files.length;
            if (length > 1) {
                // Every segment except the last becomes a nested directory, so "pkg/js/app.js"
                // under "/data/h5" gives the directory "/data/h5/pkg/js".
                for (int i = 0; i < length - 1; ++i) {
                    String path = files[i];
                    baseDir = new File(baseDir, path);
                }
                String name = files[files.length - 1];
                File target = new File(baseDir, name);
                // The canonical target must sit strictly inside the canonical root, so a name
                // containing "../" that resolves outside it is rejected before any directories are
                // made.
                if (!target.getCanonicalPath().startsWith(new File(rootDirPath).getCanonicalPath() + File.separator)) {
                    return null;
                }
                if (!baseDir.exists()) {
                    baseDir.mkdirs();
                }
                return target;
            } else {
                return null;
            }
        } catch (Exception e) {
            Logc.error(TAG, e.toString());
            return null;
        }
    }


    /**
     * Returns the path of the app-private "cache" directory that Context.getDir creates on demand.
     */
    public static String getCacheDirPath(Context mContext) {
        return mContext.getDir("cache", Context.MODE_PRIVATE).getPath();
    }

    public static String getH5Dir(Context mContext) {

        String h5dir;
        // The H5 root is "h5/" under the app's external files directory when external storage is
        // mounted, and under internal files otherwise; it always ends with a slash, which callers
        // rely on when they append names.
        if (isSdCardMounted()) {
            h5dir = mContext.getExternalFilesDir(null) + "/h5/"; //sdcard
        } else {
            h5dir = mContext.getFilesDir().getAbsolutePath() + "/h5/";
        }
        return h5dir;
    }


    public static Long getFolderSize(Context mContext, String localH5Path) {
        // -1 marks an empty path or a failed walk; a path that does not exist yields 0.
        long fileSize = -1;
        if (!TextUtils.isEmpty(localH5Path)) {
            try {
                fileSize = getDirSize(new File(localH5Path));
            } catch (Exception e) {
                Logc.error(TAG, e.toString());
            }
        }
        return fileSize;
    }


    /***
     * 判断SD卡是否挂载
     *
     * @return
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static boolean isFileExists(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the lowercase hex MD5 of the file, or an empty string if reading or hashing fails.
     */
    public static String getFileMd5(File srcFile) {
        String md5 = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(srcFile);
            FileChannel fileChannel = fis.getChannel();
            // The whole file is memory-mapped read-only and fed to the digest in one update.
            MappedByteBuffer byteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0,
                    srcFile.length());
            MessageDigest md2 = MessageDigest.getInstance("MD5");
            md2.update(byteBuffer);
            byte[] md2Bytes = md2.digest();

            for (byte aMd2Bytes : md2Bytes) {
                // Masking with 0xFF avoids negative values from sign extension, and single digits
                // are zero-padded, so byte 0x0A becomes "0a"; the result is always 32 characters.
                String str = Integer.toHexString(aMd2Bytes & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                md5 += str;
            }
        } catch (Exception e) {
            Logc.error(TAG, e.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logc.error(TAG, e.toString());
                }
            }
        }
        return md5;
    }


    private static String moveDirContents(File srcFile, String dstPath) {
        String dirName = null;
        //取第一个文件的名称作为顶层目录名

        if (srcFile != null && dstPath != null) {
            // The first child of the extracted directory supplies the returned name, and the whole
            // directory is then moved to dstPath.
            File[] fileItems = srcFile.listFiles();
            if (fileItems != null && fileItems.length > 0) {


                for (File file : fileItems) {
                    if (file != null && file.exists()) {

                        String fileName = file.getName();
                        File dstFile = new File(dstPath + File.separator + fileName);


                        if (file != null && file.exists()) {
                            Logc.debug("del:" + file.getAbsolutePath());
                            file.deleteOnExit();
                        }

                    }

                }
                if (fileItems.length > 0) {
                    File file = fileItems[0];
                    if (file != null) {
                        String name = file.getName();
                        // Only the part before the first "/" is kept, so "pkg/index.html" gives
                        // "pkg".
                        if (name.contains("/")) {
                            name = name.split("/")[0];
                        }
                        dirName = name;
                        Logc.debug("dirName:" + dirName);
                    }
                }
            }


            // The move result is only logged; the name is returned whether or not the move
            // succeeded.
            boolean success = RxFileTool.moveDir(srcFile, new File(dstPath));

            Logc.debug("mvDir:" + success + ",srcFile:" + srcFile.getAbsolutePath() + ",dstPath:" + dstPath);

        }
        return dirName;

    }


    public static String renameFile(String srcFilePath, String dstPath) {

        // The value returned is always the requested destination, whatever renameTo reports.
        File file = new File(srcFilePath);

        String destPath = dstPath;

        file.renameTo(new File(destPath));
        return dstPath;
    }

    /**
     * @return 解压缩第一级目录的名
     * @throws IOException
     */
    public synchronized static String unzipAndVerifyToDir(Context mContext, String srcPath, String dstPath, String md5) throws IOException {
        String dirName = null;
        // Nothing is done, and null is returned, when the source path is empty or there is no
        // context.
        if (!TextUtils.isEmpty(srcPath) && mContext != null) {

            String h5dir = getH5Dir(mContext);
            // A non-empty dstPath is appended to the H5 root as a subdirectory, so the root's
            // trailing slash separates the two.
            if (dstPath != null && !dstPath.equalsIgnoreCase("")) {
                h5dir = h5dir + dstPath;
            }
            File srcFile = new File(srcPath);
            String srcMd5 = getFileMd5(srcFile);

            // Extraction only happens when the computed digest equals the expected md5 exactly;
            // because getFileMd5 yields lowercase hex, an uppercase expected value never matches.
            if (srcMd5.equals(md5)) {
                File f = RxZipTool.unzipFile(srcPath);
                System.out.println("====" + f);
                //移走文件到指定目录
                dirName = moveDirContents(f, h5dir);
            } else {
                new Exception(srcPath + " \r\nmd5 err,localmd5:" + srcMd5 + ",servermd5:" + md5).printStackTrace();
                dirName = null;
            }

        }
        return dirName;
    }


    /**
     * Same as unzipAndVerifyToDir but always moves the contents into the H5 root itself.
     */
    public synchronized static String unzipAndVerify(Context mContext, String zipFilePath, String md5) throws IOException {
        if (!TextUtils.isEmpty(zipFilePath) && mContext != null) {

            String h5dir = getH5Dir(mContext);
            File srcFile = new File(zipFilePath);
            String srcMd5 = getFileMd5(srcFile);

            if (srcMd5.equals(md5)) {
                File f = RxZipTool.unzipFile(zipFilePath);
                System.out.println("====" + f);
                //移走文件到指定目录
                String dirName = moveDirContents(f, h5dir);
                return dirName;
            } else {
                new Exception(zipFilePath + " \r\nmd5 err,localmd5:" + srcMd5 + ",servermd5:" + md5).printStackTrace();
                return null;
            }

        }
        return null;
    }


    /**
     * @param zipFilePath
     * @return H5 zip文件解压，返回最高层包名
     * @throws IOException
     */
    public synchronized static String unzipAndGetName(Context mContext, String zipFilePath, String md5) throws IOException {

        File f = null;
        ZipFile zip = null;
        ZipEntry z = null;
        try {
            // The zip file itself is deleted in the finally block on every path, including a
            // digest mismatch or a failed entry.
            if (!TextUtils.isEmpty(zipFilePath) && mContext != null) {

                String h5dir = getH5Dir(mContext);
                f = new File(zipFilePath);
                String srcMd5 = getFileMd5(f);
                if (srcMd5.equals(md5)) {
                    // Each entry is handled in order: file entries are written through
                    // extractZipEntry, and directory entries are recreated empty.
                    zip = new ZipFile(f);
                    Enumeration<?> entries = zip.entries();
                    File fh = new File(h5dir);
                    if (!fh.exists()) {
                        fh.mkdir();
                    }


                    while (entries.hasMoreElements()) {
                        z = (ZipEntry) entries.nextElement();
                        // An entry named just "/" is skipped.
                        if ("/".equals(z.getName())) {
                            continue;
                        }

                        if (!z.isDirectory() && !z.getName().endsWith(File.separator)) {
                            boolean ok = extractZipEntry(h5dir, z, zip);
                            if (!ok) {
                                // One failed entry stops the walk and returns null; entries
                                // already written stay on disk.
                                return null;
                            }
                        } else {
                            String dirstr = (h5dir + z.getName());

                            File dir = new File(dirstr);
                            // A directory entry that resolves outside the H5 root ends the whole
                            // extraction with null.
                            if (!dir.getCanonicalPath().startsWith(new File(h5dir).getCanonicalPath() + File.separator)) {
                                return null;
                            }
                            if (dir != null) {
                                // An existing directory with the same name is removed first, so
                                // files from an earlier install do not survive.
                                deleteRecursive(dir);
                            }
                            dir.mkdir();
                        }
                    }
                    zip.close();
                    f.delete();
                } else {
                    f.delete();
                    return null;
                }

            }
        } catch (FileNotFoundException e) {
            Logc.error(TAG, e.toString());
            return null;
        } finally {
            if (zip != null) {
                zip.close();
            }
            if (f != null) {
                f.delete();
            }
        }
        // The name is taken from the last entry processed, so "pkg/js/app.js" gives "pkg"; this
        // assumes every entry shares one top-level folder.
        if (z != null) {
            String name = z.getName();
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            String[] tmp = name.split("/");
            return tmp[0];
        }
        return null;
    }

    /**
     * @param zipFilePath
     * @return H5 zip文件解压，返回最高层包名
     * @throws IOException
     */
    public synchronized static String unzipAndGetTopDir(Context mContext, String zipFilePath, String md5) throws IOException {

        if (!TextUtils.isEmpty(zipFilePath) && mContext != null) {

            String h5dir = getH5Dir(mContext);
            File f = new File(zipFilePath);
            String srcMd5 = getFileMd5(f);
            if (srcMd5.equals(md5)) {
                // The name comes from the first file that RxZipTool reports as extracted; this
                // method does not delete the zip.
                List<File> h5UnZip = RxZipTool.unzipFileToDir(zipFilePath, h5dir);

                if (h5UnZip != null && h5UnZip.size() > 0) {
                    File file = h5UnZip.get(0);

                    if (file != null) {
                        String path = file.getAbsolutePath();
                        // The H5 root is removed from the absolute path to leave the relative
                        // part; replaceAll treats h5dir as a regular expression.
                        String str = path.replaceAll(h5dir, "");
                        // With "/x/h5/" removed, "/x/h5/pkg/index.html" becomes "pkg/index.html"
                        // and "pkg" is returned.
                        String[] tmp = str.split("/");
                        return tmp[0];
                    }
                }
                System.out.println("====" + h5UnZip);
            } else {
                return null;
            }

        }
        return null;
    }


    /**
     * description：解压一个压缩文档 到指定位置
     *
     * @param folderPath 指定的目录
     * @param zfile      压缩文件
     * @param ze         ZipEntry是一个对象
     * @return 是否解压成功
     */
    public static boolean extractZipEntry(String folderPath, ZipEntry ze, ZipFile zfile) {
        OutputStream os = null;
        InputStream is = null;
        FileOutputStream fout = null;
        boolean success = false;
        try {
            // Entry data is copied through a 1024-byte buffer until read returns -1.
            byte[] bufs = new byte[1024];
            int readLen = 0;
            if (folderPath == null || ze == null || zfile == null) {
                return false;
            }
            // Null means the entry name has no directory part or points outside folderPath, and
            // the entry is reported as failed.
            File file = buildFileWithDirs(folderPath, ze.getName());

            if (file == null) {
                return false;
            } else {
                fout = new FileOutputStream(file);
                os = new BufferedOutputStream(fout);
                is = new BufferedInputStream(zfile.getInputStream(ze));
                while ((readLen = is.read(bufs, 0, 1024)) != -1) {
                    os.write(bufs, 0, readLen);
                }
                success = true;
            }
        } catch (FileNotFoundException e) {
            Logc.error(TAG, e.toString());
            return false;
        } catch (IOException e) {
            Logc.error(TAG, e.toString());
            return false;
        } finally {
            // All three streams are closed here; a close failure turns the result to false even
            // after a complete copy.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                Logc.error(TAG, e.toString());
                success = false;
            }


        }
        return success;
    }
}
