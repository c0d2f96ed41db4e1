/*
 * getPath turns a picker uri into a readable local path in three steps. It first tries the file
 * uri's own path, then the media store's data column when that file can be read, and otherwise
 * makes a copy under cache/picked. compressImage reuses BitmapUtils.compress on the io scheduler,
 * writes into cache/compressed and wraps the returned path in a File for the listener. Nothing is
 * kept between calls.
 */
package com.calsalio.agriculture.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Files the web pages ask for (file chooser): the local path of a picked picture, and a
 * compressed copy to upload.
 */
public class FilePathUtil {

    private FilePathUtil() {
    }

    /**
     * Progress of {@link #compressImage}; onSuccess and onError come on the main thread.
     */
    public interface CompressListener {
        void onStart();

        void onSuccess(File file);

        void onError(Throwable e);
    }

    /**
     * Local file path of a picked uri: the path of a file uri, the media store's data column of a
     * content uri, else a copy in the app's cache; null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme is treated as a plain path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme)) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // The cursor is closed by try-with-resources. A null cursor is allowed and falls
            // through to the copy.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        String path = cursor.getString(index);
                        // The column's path is used only when it is non-empty and the file is
                        // readable by this app; otherwise the content is copied.
                        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                            return path;
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // no data column: fall back to a copy
            }
            return copyToCache(context, uri);
        }
        // Schemes other than file and content return null.
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The copy has no extension. Every call makes a new file, and nothing here deletes it.
        File out = new File(dir, "pick_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // When openInputStream returns null, the empty file already created stays behind.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            // Any read or write failure returns null, the same result as an unreadable uri.
            return null;
        }
    }

    /**
     * Compresses the picture at path into the app's cache (JPEG, longest side at most 1280 px)
     * off the main thread.
     */
    public static void compressImage(Context context, String path, CompressListener listener) {
        // onStart runs on the caller's thread before any work begins.
        if (listener != null) {
            listener.onStart();
        }
        File dir = new File(context.getCacheDir(), "compressed");
        // A null path makes new File throw inside the callable, so the error reaches onError
        // instead of the caller. BitmapUtils.compress creates the compressed folder when it is
        // missing.
        Observable.fromCallable(() -> new File(BitmapUtils.compress(context, Uri.fromFile(new File(path)), dir.getAbsolutePath())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    if (listener != null) {
                        listener.onSuccess(file);
                    }
                }, throwable -> {
                    if (listener != null) {
                        listener.onError(throwable);
                    }
                });
    }
}
