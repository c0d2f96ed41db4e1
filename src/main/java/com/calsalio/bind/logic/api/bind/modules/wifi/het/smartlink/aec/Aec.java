/*
 * Static byte helpers: AES encryption in CBC mode with PKCS5 padding using the class-level key and
 * IV strings, formatting bytes as spaced hex, and a CRC-8 checksum, plus a main method that prints
 * sample results.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink.aec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aec {
    private static String key = "0123456789abcdef";
    private static String ivv = "";

    public static byte[] Encrypt(byte[] clear) throws Exception {
        // The key and IV bytes come from String.getBytes(), so they depend on the platform default
        // charset.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec,
                new IvParameterSpec(ivv.getBytes()));
        // With PKCS5 padding the output length is the input length rounded up to the next multiple
        // of 16, and a whole extra block when it is already a multiple; an empty input gives 16
        // bytes.
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    /**
     * Each byte becomes two uppercase hex digits followed by a space, so {0x0a, (byte) 0xff} gives
     * "0A FF " with a trailing space.
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (int i = 0; i < bytes.length; i++) {
            // 将每个字节与0xFF进行与运算，然后转化为10进制，然后借助于Integer再转化为16进制
            tmp = Integer.toHexString(0xFF & bytes[i]);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            sb.append(tmp).append(" ");
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Bit-reflected CRC-8: each byte is XORed in, then shifted right eight times, XORing 0x8e
     * whenever the low bit was set. For a single byte 0x01 the value runs 0x8e, 0x47, 0xad, 0xd8,
     * 0x6c, 0x36, 0x1b, 0x83. len must not exceed data.length.
     */
    public static byte crc8(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; ++i) {
            crc ^= (data[i] & 0xff);
            for (int j = 0; j < 8; ++j) {
                if (0 != ((crc & 1) & 0xff)) {
                    crc = ((crc >> 1) ^ 0x8e);
                } else {
                    crc >>= 1;
                }
            }
        }
        return (byte) (crc & 0xff);
    }

    public static void main(String[] args) {
        try {
            byte[] crypt = new byte[]{};
            byte[] output = Encrypt(crypt);
            System.out.printf("encrypt: %s\n", bytes2hex(output));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] data = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08,
                0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f,};

        int len = 32;
        byte[] crypt = new byte[]{};
        data[0] = crc8(crypt, len);
        System.out.printf("encrypt:" + Aec.bytes2hex(data));
    }
}
