/*
 * Static string helpers for BLE data: hex encoding of byte arrays, and converting MAC strings
 * between colon and bare form.
 */
package com.meltezo.ble.base.util;

import android.text.TextUtils;

public class Util
{
    public static String bytes2HexString(byte[] b)
    {
        StringBuilder ret = new StringBuilder();
        for (byte aB : b)
        {
            // Masking with 0xFF keeps negative bytes positive, and a single digit gets a leading
            // zero; e.g. byte -1 gives "ff" and 5 gives "05", and the result is upper-cased.
            String hex = Integer.toHexString(aB & 0xFF);
            if (hex.length() == 1)
            {
                hex = '0' + hex;
            }
            ret.append(hex);
        }
        return ret.toString().toUpperCase();
    }
    public static String formatMac(String mac)
    {
        String formatMac;
        if (TextUtils.isEmpty(mac))
        {
            return "";
        }

        formatMac = mac;
        // Colon form is stripped, e.g. 4D:D5:62:3A:39:0B gives 4DD5623A390B; null or empty input
        // gives "".
        if (mac.contains(":"))
        {
            return formatMac.replace(":","");
        }
        //补全":"

        if(formatMac.length() >= 12)
        {
            // Only the first 12 characters are split into pairs, e.g. 4dd5623a390b becomes
            // 4d:d5:62:3a:39:0b; input shorter than 12 is returned unchanged.
            String[] macArr = new String[6];
            for (int i = 0; i <= 5; i ++)
            {
                macArr[i] = formatMac.substring(i*2,i*2+2);
            }

            StringBuilder s= new StringBuilder(macArr[0]);
            for(int i = 1; i < 6; i ++)
            {
                s.append(":").append(macArr[i]);
            }
            return s.toString();
        }
        else
        {
            return formatMac;
        }
    }

    public static void main(String[] args)
    {
        System.out.println(formatMac("4dd5623a390b"));
    }
}
