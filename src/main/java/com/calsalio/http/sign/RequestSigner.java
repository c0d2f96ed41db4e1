package com.calsalio.http.sign;

import java.util.TreeMap;

/**
 * Hooks used to adjust a request before sending: decide its method, rewrite its path, rewrite its
 * sorted parameters.
 */
public interface RequestSigner {

    /**
     * 判断当前请求方式
     * @param path
     * @return
     */
    String requestMethod(String path);

    /**
     * 重新设置路径
     * @param path
     * @return
     */
    String resetPath(String path);

    /**
     * 重新设置参数
     * @param path
     * @param params
     */
    TreeMap<String,String> resetParams(String path, TreeMap<String, String> params);


}
