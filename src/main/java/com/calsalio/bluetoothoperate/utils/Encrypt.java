/*
 * Byte-level cipher helpers: AES in ECB mode without padding, RC4 with a key derived from a MAC
 * address, and 128-bit AES key generation. The encrypt methods zero-fill input up to a multiple of
 * 16 bytes before ciphering, so output can be longer than input and fill bytes look like data. Key
 * arguments must be exactly 16 bytes.
 */
package com.calsalio.bluetoothoperate.utils;

import android.os.Build;

import com.calsalio.bluetoothbase.utils.BleUtil;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {


    /**
     * Input whose length is not a multiple of 16 is returned unchanged rather than decrypted; the
     * key check runs first and throws for a null or wrong-length key.
     */
    public static byte[] decryptAes(byte[] key, byte[] input) throws Exception {
        if (null != key && key.length == 16) {
            if (input.length % 16 != 0) {
                return input;
            }
            SecretKeySpec ready = new SecretKeySpec(key, "AES");
            Cipher decipher = Cipher.getInstance("AES/ECB/NoPadding");
            // 2 is Cipher.DECRYPT_MODE.
            decipher.init(2, ready);
            return decipher.doFinal(input);
        } else {
            throw new IllegalArgumentException("key is not 16 bytes");
        }
    }

    /**
     * Zero-fills to whole blocks first: 20 bytes give gLen 1 and yLen 1, so a 32-byte buffer with
     * 12 trailing zeros; block-aligned input is copied as is.
     */
    public static byte[] encryptAes(byte[] key, byte[] input) throws Exception {
        if (null != key && key.length == 16) {
            byte[] content;
            if (input.length % 16 != 0) {
                int gLen = input.length / 16;
                int yLen = input.length % 16 == 0 ? 0 : 1;
                content = new byte[(gLen + yLen) * 16];
                System.arraycopy(input, 0, content, 0, input.length);
            } else {
                content = Arrays.copyOf(input, input.length);
            }

            SecretKeySpec ready = new SecretKeySpec(key, "AES");
            Cipher encipher = Cipher.getInstance("AES/ECB/NoPadding");
            // 1 is Cipher.ENCRYPT_MODE.
            encipher.init(1, ready);
            byte[] s = encipher.doFinal(content);
            return s;
        } else {
            throw new IllegalArgumentException("key is not 16 bytes");
        }
    }

    /**
     * Each colon-separated hex octet of the formatted MAC is divided by 4 (0xFF becomes 63), the
     * six results are sorted largest first into bytes 0 to 5, and bytes 6 to 15 stay zero; keynum
     * holds exactly six octets.
     */
    private static byte[] macToKey(String mac) {
        int[] keynum = new int[6];
        int keynumPos = 0;
        String macStrAll = BleUtil.formatMac(mac);
        String[] macStrs = macStrAll.split(":");
        int count = macStrs.length;

        for (int index = 0; index < count; ++index) {
            String m = macStrs[index];
            keynum[keynumPos++] = Integer.parseInt(m, 16) / 4;
        }

        sortDescending(keynum);
        byte[] key = new byte[16];

        for (int i = 0; i < 6; ++i) {
            key[i] = (byte) (keynum[i] & 255);
        }

        return key;
    }

    /**
     * Draws each character uniformly from the 62 letters and digits in sf with SecureRandom.
     */
    private static String randomString(int length) {
        Random r = new SecureRandom();
        String sf = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; ++i) {
            int number = r.nextInt(62);
            sb.append(sf.charAt(number));
        }

        return sb.toString();
    }

    /**
     * Like generateAesKey, but seeds the random source with 16 random alphanumeric characters as
     * UTF-8 first; above API 16 the default SecureRandom is used, below it SHA1PRNG.
     */
    public static byte[] generateSeededAesKey() throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr;
        if (Build.VERSION.SDK_INT > 16) {
            sr = new SecureRandom();
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }

        byte[] seed = new byte[16];

        try {
            seed = randomString(16).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    /**
     * Returns the 16 encoded bytes of a fresh 128-bit AES key, the length the AES methods require.
     */
    public static byte[] generateAesKey() throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr;
        if (Build.VERSION.SDK_INT > 16) {
            sr = new SecureRandom();
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }

        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    /**
     * RC4 output is as long as its input, so the result has the zero-filled length: 5 input bytes
     * give 16 output bytes.
     */
    private static byte[] encryptRc4(byte[] key, byte[] input) throws Exception {
        if (key.length != 16) {
            throw new IllegalArgumentException("key is not 16 bytes");
        } else {
            byte[] content;
            if (input.length % 16 != 0) {
                int gLen = input.length / 16;
                int yLen = input.length % 16 == 0 ? 0 : 1;
                content = new byte[(gLen + yLen) * 16];
                System.arraycopy(input, 0, content, 0, input.length);
            } else {
                content = Arrays.copyOf(input, input.length);
            }

            SecretKeySpec ready = new SecretKeySpec(key, "RC4");
            Cipher encipher = Cipher.getInstance("RC4");
            encipher.init(1, ready);
            byte[] s = encipher.doFinal(content);
            return s;
        }
    }

    /**
     * The key depends only on the MAC, so one address always yields the same key.
     */
    public static byte[] encryptRc4ByMac(String mac, byte[] input) throws Exception {
        byte[] key = macToKey(mac);
        return encryptRc4(key, input);
    }

    /**
     * In-place descending sort: each pass i swaps whenever array[i] exceeds array[j], leaving
     * entries 0 to i in descending order. For {1, 2}, i=0 swaps nothing and i=1 swaps with index
     * 0, giving {2, 1}.
     */
    private static void sortDescending(int[] array) {
        for (int i = 0; i < array.length; ++i) {
            for (int j = 0; j < array.length; ++j) {
                if (array[i] > array[j]) {
                    int t = array[i];
                    array[i] = array[j];
                    array[j] = t;
                }
            }
        }

    }
}
