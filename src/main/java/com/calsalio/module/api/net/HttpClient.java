package com.calsalio.module.api.net;

import com.calsalio.module.api.http.HeTHttpArgment;

import java.io.IOException;
import java.util.Map;

/**
 * HTTP请求接口
 */
public interface HttpClient {

    /**
     * 同步执行，返回结果
     *
     * @param path
     * @return
     * @throws IOException
     */
    String execute(HeTHttpArgment path) throws IOException;

    /**
     * Declared alongside execute with the same argument and exception, so both block the calling
     * thread.
     */
    String executeSync(HeTHttpArgment path) throws IOException;

    /**
     * 异步执行，结果通过回调返回
     */
    void sendAsync(HeTHttpArgment path, ResultCallback callback);

    /**
     * 放到队列中执行
     *
     * @param path
     * @param callback
     */
    void enqueue(HeTHttpArgment path, ResultCallback callback);

    /**
     * [post 异步提交]
     */
    void postAsync(String url, String tag, String params,
                   final ResultCallback callback);

    /**
     * [异步get]
     *
     * @param entrancePoint [服务入口]
     * @param tag           [认证模式authmode]
     * @param params        [请求参数]
     * @param callback
     */
    void getAsync(String entrancePoint, String tag, Map params,
                  final ResultCallback callback);

    /**
     * [get 同步请求]
     */
    String get(String entrancePoint, String tag, Map params) throws IOException;

    /**
     * post 同步执行
     *
     * @param entrancePoint [服务入口]
     * @param tag           [认证模式authmode]
     * @param params        [请求参数]
     * @return string
     */
    String post(String entrancePoint, String tag, String params)
            throws IOException;

    /**
     * 异步执行
     *
     * @param string   [服务入口]
     * @param tag      [认证模式authmode]
     * @param params   [请求参数]
     * @param callback
     */
    void postFormAsync(String string, String tag, Map params,
                       ResultCallback callback);

    /**
     * 根据参数列表form表单提交
     *
     * @param url
     * @param serviceName
     * @param params
     * @return
     * @throws IOException
     */
    String postForm(String url, String serviceName, Map params)
            throws IOException ;

    /**
     * [下载文件]
     *
     * @param url
     * @param responseFuture
     */
    void downloadAsync(String url, final ResultCallback responseFuture);


}
