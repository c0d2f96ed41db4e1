/*
 * Computes MD5 digests of strings, as UTF-8, and of file contents, returning 32 lowercase hex
 * characters. All string forms go through encode, and encrypt4login chains two encodes. fileMD5
 * streams the file through one digest in 8 KiB blocks. Each call takes a fresh MessageDigest, so
 * no digest state is shared between calls or threads.
 */
package com.calsalio.basic.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift picks the high nibble, and & 0x0f removes the sign bits that >> copies
            // from a negative byte: byte 0xA5 (-91) gives indices 10 and 5, so "a5".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is provided by every Java runtime, so this unchecked wrap keeps callers free of
            // checked handling.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return MD5 of the UTF-8 bytes of s, or "" for null
     */
    public static String encode(String s) {
        if (s == null) {
            // A null gives "" rather than a digest, so it cannot be mistaken for the digest of any
            // text.
            return "";
        }
        return hex(digest().digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /** Same as {@link #encode(String)}; used for passwords. */
    public static String encrypt(String s) {
        return encode(s);
    }

    /** Same as {@link #encode(String)}. */
    public static String string2MD5(String s) {
        return encode(s);
    }

    /**
     * The password form sent by the login request: MD5 of (MD5 of the password, then the app
     * secret).
     */
    public static String encrypt4login(String password, String appSecret) {
        // The inner digest is 32 hex characters; the secret is appended to that text and the whole
        // is digested again. A null secret counts as empty, and a null password leaves only the
        // secret to be digested.
        return encode(encode(password) + (appSecret == null ? "" : appSecret));
    }

    /**
     * @return MD5 of the file's content, or null if it cannot be read
     */
    public static String fileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest md = digest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file; only the n bytes actually read are fed in, because
            // the last block is usually shorter than the buffer.
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return hex(md.digest());
        } catch (IOException e) {
            // A file that fails to read after the isFile check gives null, the same as a missing
            // file.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // read already finished
                }
            }
        }
    }
}
