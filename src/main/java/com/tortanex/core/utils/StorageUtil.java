/*
 * Picks the app's cache directory, external when the platform gives one and internal otherwise,
 * creating it if missing, and builds the image cache path beneath it.
 */
package com.tortanex.core.utils;

import android.content.Context;

import com.tortanex.core.CommonConfig;

import java.io.File;

/**
 * Cache locations: the app's external cache directory when there is one, else its internal cache.
 * Images cached by Fresco live in its "image" subdirectory.
 */
public final class StorageUtil {
    public static final String IMAGE_CACHE_DIR_NAME = "image";

    private StorageUtil() {
    }

    public static File getCacheDirectory() {
        Context context = CommonConfig.getContext();
        if (context == null) {
            // Without a context the JVM temporary directory is returned as it is, without creating
            // anything.
            return new File(System.getProperty("java.io.tmpdir"));
        }
        File external = context.getExternalCacheDir();
        File dir = external != null ? external : context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getImageCacheDir() {
        // Only the parent directory is created here; the "image" subdirectory is not.
        return new File(getCacheDirectory(), IMAGE_CACHE_DIR_NAME);
    }
}
