/*
 * Holds a replaceable RequestCallBack and converts between query strings and sorted parameter
 * maps.
 */
package com.calsalio.basic.data.http.okhttp.util;

import android.text.TextUtils;

import com.calsalio.basic.data.http.okhttp.listener.RequestCallBack;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * <pre>
 *     desc : GET转换成POST
 * </pre>
 */
public class RequestUtils {
    /**
     * Default callback: reports POST for every path and returns paths and parameter maps
     * unchanged; resetRequest replaces it.
     */
    public static RequestCallBack sRequestCallBack = new RequestCallBack() {
        @Override
        public String requestMethod(String path) {
            return "POST";
        }

        @Override
        public String resetPath(String oldPath) {
            return oldPath;
        }

        @Override
        public TreeMap<String, String> resetParams(String path, TreeMap<String, String> paramsMap) {
            return paramsMap;
        }
    };

    /**
     * 把String转TreeMap
     *
     * @param param
     * @return
     */
    public static TreeMap<String, String> getMapParams(String param) {
        TreeMap<String, String> mParamMap = new TreeMap();
        if (!TextUtils.isEmpty(param)) {
            // Pairs without '=' get an empty value and pairs with more than one '=' are dropped:
            // "a=1&b&c=2=3" yields {a=1, b=}. split removes a trailing empty piece, so "a=" also
            // maps a to "".
            String[] params = param.split("&");
            for (int i = 0; i < params.length; i++) {
                String[] p = params[i].split("=");
                if (p.length == 2) {
                    mParamMap.put(p[0], p[1]);
                } else if (p.length == 1) {
                    mParamMap.put(p[0], "");
                }
            }
        }
        return mParamMap;
    }

    /**
     * 把TreeMap转String
     *
     * @param mParamMap
     * @return
     */
    public static String getStringParams(TreeMap<String, String> mParamMap) {
        // Keys come out in ascending TreeMap order, so {b=2, a=1} becomes "a=1&b=2"; an empty map
        // gives an empty string and a null value prints as "null".
        Iterator<String> iterator = mParamMap.keySet().iterator();
        StringBuilder stringBuilder = new StringBuilder();
        String key = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            stringBuilder.append(key).append("=").append(mParamMap.get(key));
            if (iterator.hasNext()) {
                stringBuilder.append("&");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 重新组装请求数据
     */
    public static void resetRequest(RequestCallBack requestCallBack) {
        // A null argument keeps the current callback.
        if (requestCallBack != null) {
            sRequestCallBack = requestCallBack;
        }
    }
}
