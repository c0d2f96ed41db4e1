/*
 * Converts query strings to key-sorted TreeMaps and back, and keeps one static RequestSigner that
 * setProcessor can replace. The default signer answers POST for every opId and returns params and
 * path unchanged.
 */
package com.calsalio.http.util;

import android.text.TextUtils;

import com.calsalio.http.sign.RequestSigner;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * 描述:请求辅助工具类, 通过设置处理器({@link RequestSigner})可提供不同的请求方法(GET/POST)和公共参数
 */
public class RequestUtils {

    /**
     * 将一个URL地址的公共参数解析为Map
     */
    public static TreeMap<String, String> parseQuery(final String query) {
        // Keys sort in natural String order, so "b=2&a=1" gives {a=1, b=2}. Null or empty input
        // gives an empty map.
        final TreeMap<String, String> map = new TreeMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        final String[] params = query.split("&");
        for (int i = 0; i < params.length; i++) {
            String[] vals = params[i].split("=");
            // Only exact key=value pairs are kept, so "a=" and "a=1=2" are dropped. Nothing is
            // URL-decoded.
            if (vals.length == 2) {
                map.put(vals[0], vals[1]);
            }
        }
        return map;
    }

    /**
     * 将参数Map拼接为查询字符串
     */
    public static String buildQuery(TreeMap<String, String> maps) {
        final Iterator<String> iterator = maps.keySet().iterator();
        final StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            final String k = iterator.next();
            // Keys come out in TreeMap order with '&' only between pairs, so {a=1, b=2} gives
            // "a=1&b=2". An empty map gives "".
            builder.append(k).append("=").append(maps.get(k));
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }
        return builder.toString();
    }


    /**
     * 默认请求器
     */
    public static RequestSigner processor = new RequestSigner() {
        @Override
        public String requestMethod(String opId) {
            return "POST";
        }

        @Override
        public TreeMap<String, String> resetParams(String opId, TreeMap<String, String> params) {
            return params;
        }

        @Override
        public String resetPath(String url) {
            return url;
        }
    };

    /**
     * 设置请求器
     */
    public static void setProcessor(RequestSigner processor) {
        // Null is ignored, so the current signer stays in place.
        if (null != processor) {
            RequestUtils.processor = processor;
        }
    }
}
