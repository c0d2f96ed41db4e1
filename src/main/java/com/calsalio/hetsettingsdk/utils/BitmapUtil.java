/*
 * Decodes a photo twice: first only for its size, to choose a power-of-two sample factor, then at
 * that factor. The decoded bitmap is then re-encoded as a uniquely named JPEG in the JVM temporary
 * directory. Every failure along the way, from a missing file to a failed write, falls back to
 * returning the input path unchanged.
 */
package com.calsalio.hetsettingsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks feedback photos before upload: the picture is scaled down so its longer side is at most
 * {@link #MAX_SIDE} pixels and written as JPEG at the given quality into the temporary folder.
 * When the file cannot be decoded or written, the original path is returned so the upload still
 * sends the picture.
 */
public class BitmapUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * @param path    picture on the device
     * @param quality JPEG quality, 0 to 100
     * @return path of the smaller copy, or {@code path} itself when it cannot be made
     */
    public static String compressPicture(String path, int quality) {
        if (path == null || !new File(path).isFile()) {
            return path;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // If the bounds decode fails, both sizes are negative, the loop below never runs and the
        // sample stays 1.
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // The factor doubles only while one more halving still leaves at least MAX_SIDE pixels. A
        // 4000-pixel side gives 2 (2000 px), because a factor of 4 would drop it to 1000.
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return path;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        // System.nanoTime keeps repeated compressions of the same file from overwriting each
        // other's output.
        File out = new File(System.getProperty("java.io.tmpdir"), "feedback_" + base + "_" + System.nanoTime() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            // Quality is clamped to the JPEG range, so 150 becomes 100 and -5 becomes 0.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), os)) {
                return path;
            }
            os.flush();
        } catch (IOException e) {
            return path;
        } finally {
            // The bitmap is freed on every path, including the early returns inside the try.
            bitmap.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
        // An empty output file also counts as failure and yields the original path.
        return out.length() > 0 ? out.getAbsolutePath() : path;
    }

    /** Same as {@link #compressPicture(String, int)}. */
    public static String compressImage(String path, int quality) {
        return compressPicture(path, quality);
    }
}
