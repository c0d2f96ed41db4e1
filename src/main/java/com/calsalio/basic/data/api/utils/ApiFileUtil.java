/*
 * Copies a response body to a file in a given or default directory while reporting byte counts to
 * a DownloadProgressListener. Every failure is reported through onFailed and a null return value.
 */
package com.calsalio.basic.data.api.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a downloaded body to a file.
 */
public class ApiFileUtil {

    /**
     * Writes body into savePath/fileName (savePath is created if needed), reporting progress to
     * listener.
     *
     * @return the path of the written file, or null on failure (listener.onFailed is then called)
     */
    public static String writeResponseBodyToDisk(String savePath, String fileName, ResponseBody body,
                                                 DownloadProgressListener listener) {
        // A null body or an empty directory path fails at once, before any file is created.
        if (body == null || TextUtils.isEmpty(savePath)) {
            fail(listener, new IOException("nothing to write"));
            return null;
        }
        File dir = new File(savePath);
        if (!dir.exists() && !dir.mkdirs()) {
            fail(listener, new IOException("cannot create " + savePath));
            return null;
        }
        // Without a file name, one is built from "download_" and the current time in milliseconds,
        // so repeated unnamed downloads do not overwrite each other.
        File file = new File(dir, TextUtils.isEmpty(fileName) ? "download_" + System.currentTimeMillis() : fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            // This may be -1 for an unknown length. It is passed to the listener unchanged as the
            // total.
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            in = body.byteStream();
            out = new FileOutputStream(file);
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    // Called once per chunk with done false. After the flush there is one last
                    // call with done true, for example (8192, 20000, false), (16384, 20000,
                    // false), (20000, 20000, false), then (20000, 20000, true).
                    listener.update(done, total, false);
                }
            }
            out.flush();
            if (listener != null) {
                listener.update(done, total, true);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // The half-written file is removed so that a failed call leaves no truncated file at
            // that path.
            file.delete();
            fail(listener, e);
            return null;
        } finally {
            close(in);
            close(out);
            // The body is closed on every path, so the caller must not read it after this method
            // returns.
            body.close();
        }
    }

    /**
     * Like {@link #writeResponseBodyToDisk(String, String, ResponseBody, DownloadProgressListener)};
     * an empty savePath means the app's files directory.
     */
    public static String writeResponseBodyToDisk(Context context, String savePath, String fileName, ResponseBody body,
                                                 DownloadProgressListener listener) {
        String dir = savePath;
        // If context is null and the path is empty, dir stays empty and the overload above reports
        // the failure.
        if (TextUtils.isEmpty(dir) && context != null) {
            dir = context.getFilesDir().getAbsolutePath();
        }
        return writeResponseBodyToDisk(dir, fileName, body, listener);
    }

    private static void fail(DownloadProgressListener listener, Throwable e) {
        if (listener != null) {
            listener.onFailed(e);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // already written
            }
        }
    }
}
