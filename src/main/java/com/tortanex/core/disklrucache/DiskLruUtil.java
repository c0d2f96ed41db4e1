/*
 * Turns arbitrary text into a cache key by hashing it to lower-case hex MD5, which always fits
 * DiskLruCache's key pattern. Also locates the tile cache directory under StorageUtil's cache
 * directory. hashKeyForDisk only delegates to encryptMD5.
 */
package com.tortanex.core.disklrucache;

import com.tortanex.core.utils.StorageUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keys and the directory of the map tile disk cache.
 */
public final class DiskLruUtil {
    /** Directory name of the tile cache inside the app cache directory. */
    public static final String CACHE_DIR_NAME = "googlemap";

    private DiskLruUtil() {
    }

    public static File getDiskCacheDir() {
        return new File(StorageUtil.getCacheDirectory(), CACHE_DIR_NAME);
    }

    /** Lower-case hex MD5 of the text, a valid cache key. */
    public static String encryptMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two hex digits, high nibble first, and masking with 0xf
                // removes sign extension: (byte) 0xA3 is -93, -93 >> 4 is -6, and -6 & 0xf is 10,
                // giving "a3".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the decimal hash code is used, with '-' replaced by '_', so a hash of
            // -42 becomes "_42", still a valid key.
            return String.valueOf(text.hashCode()).replace('-', '_');
        }
    }

    public static String hashKeyForDisk(String key) {
        return encryptMD5(key);
    }
}
