/*
 * Accumulates request parameters in a TreeMap, so they stay sorted by key, alongside a host that
 * starts as AppGlobalHost.getHost(). addParam fills the map, and setHost either replaces the host
 * or appends a path to it. build2 returns the accumulated map itself rather than a copy, so later
 * addParam calls still change what callers hold.
 */
package com.calsalio.thirdlogin.constant;

import android.net.Uri;

import com.calsalio.basic.constact.AppGlobalHost;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 参数合并
 */

public class WXParamsMerge {

    private TreeMap<String, String> params = new TreeMap<>();
    private String host = null;
    private boolean useHttps = false;
    private String path = null;

    public WXParamsMerge() {
        this.host = AppGlobalHost.getHost();
    }


    private void createJsonBody(String key, String value) {
        MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
        RequestBody body = RequestBody.create(JSON, value);
    }

    /**
     * 拼接带参数的URL
     *
     * @param map
     * @return
     */
    private String buildUrl(String url, Map<String, String> map) {
        // Appends '?' and then each key=value in map order with '&' between, without encoding; a
        // TreeMap {b=2, a=1} gives url?a=1&b=2, and an empty map leaves a trailing '?'.
        StringBuilder builder = new StringBuilder();
        builder.append(url);

        builder.append("?");

        Iterator iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();

            builder.append(key);
            builder.append("=");

            builder.append(map.get(key));

            if (iterator.hasNext()) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

    private WXParamsMerge ensureParams() {
        if (params == null) {
            params = new TreeMap<String, String>();
        }
        return this;
    }

    private String buildBaseUrl() {
        if (!host.contains("://")) {
            if (useHttps) {
                host = "https://" + host;
            } else {
                host = "http://" + host;
            }
        }
        Uri uri = Uri.parse(host);
        Uri.Builder builder = uri.buildUpon();
        Uri builtUri = builder.build();
        return builtUri.toString();
    }


    public WXParamsMerge addParam(String key, String value) {
        if (params == null) {
            params = new TreeMap<>();
        }
        // A repeated key overwrites the earlier value, and a null key throws from TreeMap.
        params.put(key, value);
        return this;
    }


    public TreeMap build2() {
        ensureParams();

        String baseUrl = buildUrl(host, params);
        return params;
    }

    public com.calsalio.thirdlogin.constant.WXParamsMerge setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
        return this;
    }


    /**
     * 设置请求路径：完整URL直接替换主机地址，否则拼接到主机地址之后
     *
     * @param host 请求路径或完整URL
     * @return this builder
     */
    public com.calsalio.thirdlogin.constant.WXParamsMerge setHost(String host) {
        this.path = host;
        // A relative value such as /sns/auth is appended directly to the current host, so repeated
        // calls keep extending it.
        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            this.host += host;
        } else {
            this.host = host;
        }
        return this;
    }
}
