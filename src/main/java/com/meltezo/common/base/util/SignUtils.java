/*
 * Builds a request signature from sorted key/value pairs and a secret, returning an upper-case MD5
 * hex string.
 */
package com.meltezo.common.base.util;

import android.text.TextUtils;

import com.calsalio.basic.utils.MD5;

import java.util.TreeMap;

/**
 * 签名封装
 */
public class SignUtils {
    /**
     * 默认签名
     */
    public static String sign(TreeMap<String, String> treeMap, String secret) {
        if (treeMap == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : treeMap.keySet()) {
            // Keys come in TreeMap order and empty values are skipped, so {b=2, a=1, c=""} with
            // secret s hashes "a=1&b=2s".
            if (!TextUtils.isEmpty(treeMap.get(key))) {
                sb.append(key).append("=").append(treeMap.get(key)).append("&");
            }
        }
        // Removes the trailing "&"; an all-empty map hashes the secret alone.
        if (sb.length() >= 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(secret);
        return MD5.string2MD5(sb.toString()).toUpperCase();
    }
}
