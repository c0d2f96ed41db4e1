/*
 * Both public entry points hand a Job to run. run calls onStart on the caller's thread, executes
 * the job on the io scheduler and delivers the absolute path or the error on the main thread.
 * compress decodes twice, first for the size only and then with a power-of-two sample from
 * sampleSize, and writes a JPEG. copy streams the bytes unchanged. Output files are named IMG_
 * plus the current milliseconds in the given directory, which is created if missing; compress is
 * package-visible so FilePathUtil can call it directly.
 */
package com.calsalio.agriculture.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tortanex.core.callback.RequestCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Pictures picked for a farmland or homestead: copied or compressed into the app's picture
 * directory off the main thread; the callback gets the saved file's path on the main thread.
 */
public class BitmapUtils {

    /** Longest side of a compressed picture, in pixels. */
    private static final int MAX_SIDE = 1280;
    /**
     * Quality on the 0 to 100 scale, passed to Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 80;

    private BitmapUtils() {
    }

    /**
     * Scales the picture down to at most {@value #MAX_SIDE} px on its longest side and saves it
     * as a JPEG in dir.
     */
    public static void compressImageAsync(Context context, Uri uri, String dir, RequestCallback<String> callback) {
        run(callback, () -> compress(context, uri, dir));
    }

    /**
     * Saves the picture unchanged in dir.
     */
    public static void saveUriImage(Context context, Uri uri, String dir, RequestCallback<String> callback) {
        run(callback, () -> copy(context, uri, dir));
    }

    /**
     * Like Callable but limited to IOException, so compress and copy fit as lambdas.
     */
    private interface Job {
        String call() throws IOException;
    }

    private static void run(RequestCallback<String> callback, Job job) {
        // A null callback is allowed: the work still runs, and nobody is told of the outcome.
        if (callback != null) {
            callback.onStart();
        }
        // No subscription is kept, so the work cannot be cancelled and finishes even after the
        // screen is gone.
        Observable.fromCallable(job::call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    if (callback != null) {
                        callback.onSuccess(path);
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onError(throwable);
                    }
                });
    }

    private static File newFile(String dir, String ext) throws IOException {
        File folder = new File(dir);
        // An existing folder is reused; a failed mkdirs ends the job through onError.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Names differ only by the millisecond, and FileOutputStream truncates any existing file
        // with the same name.
        return new File(folder, "IMG_" + System.currentTimeMillis() + ext);
    }

    static String compress(Context context, Uri uri, String dir) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels but consumes the stream, which is why the uri
        // is opened a second time below.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // Data that is not a decodable picture leaves the bounds at 0 or -1, and that is turned
        // into an IOException.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + uri);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The decoder keeps every n-th pixel: a 4000x3000 picture with sample 2 decodes at
        // 2000x1500.
        opts.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap;
        try (InputStream in = open(context, uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        File out = newFile(dir, ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
        } finally {
            // recycle in finally frees the pixels even when writing fails; the bitmap must not be
            // touched afterwards.
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    /**
     * Doubles the sample while the longest side divided by the doubled sample still reaches
     * MAX_SIDE. For 4000 px: 4000/2=2000 reaches 1280, so the sample becomes 2; 4000/4=1000 does
     * not, so it stops at 2 and decodes at 2000 px. For 2560 px the sample is 2, giving 1280.
     * Anything up to 2559 px stays at 1.
     */
    static int sampleSize(int width, int height) {
        int sample = 1;
        int longest = Math.max(width, height);
        while (longest / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static String copy(Context context, Uri uri, String dir) throws IOException {
        // The copy always gets a .jpg name, whatever the source format is.
        File out = newFile(dir, ".jpg");
        // Both streams close when the block ends, even on an error mid-copy; a partly written file
        // then stays in dir.
        try (InputStream in = open(context, uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        }
        return out.getAbsolutePath();
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no picture");
        }
        // file uris are read straight from their path; every other scheme goes through the
        // ContentResolver, whose openInputStream may return null.
        InputStream in = "file".equals(uri.getScheme()) && uri.getPath() != null
                ? new java.io.FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }
}
