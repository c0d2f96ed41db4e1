/*
 * Static string helpers: a blank check, hex formatting of bytes, and right padding of dotted IP
 * text.
 */
package com.meltezo.ikecin.udp.util;

/**
 * 工具类
 *
 */
public class Util {

    /**
     * 判断字符串是否为空的方法
     */
    public static boolean isBlank(String str) {
        return null == str || "".equals(str.trim());
    }

    /**
     * 将字节数组转换成16进制字符串
     *
     */
    public static String toHexString(byte b[]) {
        StringBuffer buffer = new StringBuffer();
        if (b != null) {

            for (int i = 0; i < b.length; i++) {
                // Masking with 0xff drops sign extension, so byte -1 gives ff, not ffffffff. A
                // single digit gets a leading 0, so 0x05 becomes "05 ". Every pair ends with a
                // space, the last one included. A null array gives "".
                String plainText = Integer.toHexString(0xff & b[i]);
                if (plainText.length() == 1) plainText = "0" + plainText;
                buffer.append(plainText + " ");
            }
        }

        return buffer.toString();
    }

    /**
     * 按最后一段的长度在ip末尾补空格
     */
    public static String padIp(String ip) {
        if (isBlank(ip)) {

        } else {
            String[] ips = ip.split("\\.");
            // Blank text, or text with fewer than four dot-separated parts, is returned unchanged.
            if (ips == null || ips.length < 4) {

            } else {
                int lengh = ips[3].length();
                if (lengh == 1) {
                    ip += "  ";
                } else if (lengh == 2) {
                    ip += " ";
                }
            }
        }
        return ip;

    }
}
