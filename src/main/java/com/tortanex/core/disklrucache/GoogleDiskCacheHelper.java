/*
 * Holds one DiskLruCache that is opened lazily with one value per key, so each tile lives at index
 * 0 only. Every read or edit calls openCache() first. A failed open leaves the cache null and is
 * retried on the next call. Keys reach DiskLruCache unchanged, so callers must pass an already
 * hashed key such as hashKeyForDisk's result; a raw URL fails the key check with
 * IllegalArgumentException.
 */
package com.tortanex.core.disklrucache;

import java.io.File;
import java.io.IOException;

/**
 * The map tile cache (up to 200 MB in {@link DiskLruUtil#getDiskCacheDir()}): one file per tile,
 * keyed by the MD5 of the tile URL.
 */
public class GoogleDiskCacheHelper {
    private static final long MAX_SIZE = 200L * 1024 * 1024;
    private static final GoogleDiskCacheHelper INSTANCE = new GoogleDiskCacheHelper();

    private DiskLruCache cache;

    private GoogleDiskCacheHelper() {
    }

    public static GoogleDiskCacheHelper getInstance() {
        return INSTANCE;
    }

    /** Opens the cache once; later calls keep the open cache. */
    public synchronized void openCache() {
        if (cache != null) {
            return;
        }
        try {
            cache = DiskLruCache.open(DiskLruUtil.getDiskCacheDir(), 1, 1, MAX_SIZE);
        } catch (IOException e) {
            cache = null;
        }
    }

    public void init() {
        openCache();
    }

    /** Absolute path of the cached tile, or null when it is not cached. */
    public synchronized String getCachePath(String key) {
        openCache();
        if (cache == null) {
            return null;
        }
        File file = cache.getFile(key, 0);
        return file == null ? null : file.getAbsolutePath();
    }

    /** An editor for the tile, or null when the cache is unavailable or the tile is being written. */
    public synchronized DiskLruCache.Editor edit(String key) {
        openCache();
        return cache == null ? null : cache.edit(key);
    }

    /**
     * Only trims, and never opens the cache, so before the first open it does nothing.
     */
    public synchronized void flush() {
        if (cache != null) {
            cache.flush();
        }
    }
}
