package com.calsalio.basic.data.http.okhttp.listener;

import java.util.TreeMap;

/**
 * <pre>
 *     desc : 请求重新组装回调
 * </pre>
 */
public interface RequestCallBack {

    /**
     * 请求方式:GET,POST,PUT,PATCH,DELETE
     * @param path
     * @return
     */
    String requestMethod(String path);

    /**
     * 还原路径
     * @param oldPath
     * @return
     */
    String resetPath(String oldPath);

    /**
     * 组装参数
     * @param path    原来的path
     * @param paramsMap   原来的请求
     * @return
     */
    TreeMap<String, String> resetParams(String path, TreeMap<String, String> paramsMap);



}
