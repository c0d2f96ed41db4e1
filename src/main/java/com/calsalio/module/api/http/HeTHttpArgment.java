/*
 * Holds the settings of one HTTP request: a URL, a path, a tag, POST, cache, secure and sign
 * flags, and a sorted map of parameters. Each setter and addParam return this, so a request is
 * built in one chained expression.
 */
package com.calsalio.module.api.http;

import java.util.TreeMap;

/**
 * HTTP 请求参数
 */
public class HeTHttpArgment {

    public HeTHttpArgment setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    /**
     * A repeated key replaces its earlier value. TreeMap iterates keys in ascending order, so
     * addParam("b","2").addParam("a","1") yields a before b. A null key throws
     * NullPointerException.
     */
    public HeTHttpArgment addParam(String key,String value) {
        params.put(key,value);
        return this;
    }

    /**
     * Returns the live map, so a caller's changes alter this request's parameters.
     */
    public TreeMap<String, String> getParams() {
        return params;
    }

    private TreeMap<String, String> params =new TreeMap<>();
    private String url;
    private boolean post;
    private boolean cache;
    private boolean secure;
    private boolean sign;

    public String getTag() {
        return tag;
    }

    private String tag;

    public String getPath() {
        return path;
    }

    private String path;
    public String getUrl() {
        return url;
    }

    public HeTHttpArgment setUrl(String url) {
        this.url = url;
        return this;
    }

    public HeTHttpArgment setPath(String path) {
        this.path = path;
        return this;
    }

    public HeTHttpArgment setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public HeTHttpArgment setPost(boolean post) {
        this.post = post;
        return this;
    }



    public boolean isCache() {
        return cache;
    }

    public boolean isPost() {
        return post;
    }





    public HeTHttpArgment setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public boolean isSecure() {
        return secure;
    }

    public HeTHttpArgment setSign(boolean sign) {
        this.sign = sign;
        return this;
    }

    public boolean isSign() {
        return sign;
    }
}
