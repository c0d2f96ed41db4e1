/*
 * Describes one API endpoint as an HTTP method string, a path and a signature flag;
 * ReqParamsMerge.applyConfig reads the method and path from it to set up a request.
 */
package com.calsalio.http.params;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * <p>描述：接口Api配置类</p>
 * 1.主要配置api路径具体字段
 */
public class ApiConfig implements Serializable {

    /**
     * http Method for get
     */
    public static final String METHOD_GET = "GET";

    /**
     * http method for post
     */
    public static final String METHOD_POST = "POST";

    /**
     * 是否需要签名验证
     */
    private boolean forceSignature;

    /**
     * Expected to be METHOD_GET or METHOD_POST; any other value makes both isGet and isPost false.
     */
    private String method;
    private String path;

    /**
     * The two-argument form leaves forceSignature false.
     */
    public ApiConfig(String method, String path) {
        this(method, path, false);
    }

    public ApiConfig(String method, String path, boolean forceSignature) {
        this.method = method;
        this.path = path;
        this.forceSignature = forceSignature;

    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public boolean isForceSignature() {
        return forceSignature;
    }

    /**
     * Exact, case-sensitive comparison; a null method gives false.
     */
    public boolean isGet() {
        return TextUtils.equals(METHOD_GET, method);
    }

    public boolean isPost() {
        return TextUtils.equals(METHOD_POST, method);
    }

    public void setForceSignature(boolean forceSignature) {
        this.forceSignature = forceSignature;
    }

    public void setMethod(String method) {
        this.method = method;
    }


    public void setPath(String path) {
        this.path = path;
    }
}
