/*
 * Static holder for a pixel-memory helper. A 100x100 ARGB_8888 bitmap with its own buffer reports
 * 100 × 100 × 4 = 40,000 bytes.
 */
package com.calsalio.share.utils;

import android.graphics.Bitmap;

/**
 * 分享用位图工具。
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Bytes the bitmap's pixels occupy (getAllocationByteCount, the reused-buffer size when a
     * larger buffer was reused); 0 for null.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getAllocationByteCount();
    }
}
