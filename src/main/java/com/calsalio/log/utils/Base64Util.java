/*
 * Converts between plain strings and Base64 text with Android's Base64 codec and DEFAULT flags.
 * Both directions return an empty string for null or empty input.
 */
package com.calsalio.log.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * base64转换helper
 */
public class Base64Util {


    public static String decodeBase64(String s) {
        if (TextUtils.isEmpty(s)){
            return "";
        }else{
            return new String(Base64.decode(s,Base64.DEFAULT));
        }

    }

    public static String  encodeBase64(String s) {
        if (TextUtils.isEmpty(s)){
            return "";
        }
        try {
            // DEFAULT output is wrapped with line breaks.
            return new String(Base64.encode(s.getBytes("UTF-8"),Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

}
