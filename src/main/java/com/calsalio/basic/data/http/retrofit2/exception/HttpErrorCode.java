/*
 * Holds the category codes that handleException and the converters put into ApiException.code, a
 * text for each, and a nested class of HTTP status codes with their texts. Every String constant
 * is read from app resources through AppNetDelegate.getAppContext() when its class is first
 * initialized, so a context must be available by then, and the texts stay fixed from that moment.
 * The nested HttpStatusCode class is initialized on its own, on first use of one of its String
 * constants. Int constants are compile-time values copied into callers, so using them loads
 * neither class.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.net.R;

/**
 * api异常处理
 *
 */

public final class HttpErrorCode {

    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析(服务器)数据错误
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络错误
     */
    public static final int NETWORD_ERROR = 1002;
    /**
     * 协议出错
     */
    public static final int HTTP_ERROR = 1003;

    /**
     * 证书出错
     */
    public static final int SSL_ERROR = 1005;

    /**
     * 连接超时
     */
    public static final int TIMEOUT_ERROR = 1006;

    /**
     * 未知错误
     */
    public  static final String UNKNOWN_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_UNKNOWN_STRING));
    /**
     * 解析(服务器)数据错误
     */
    public static final String PARSE_ERROR_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_PARSE_ERROR_STRING));
    /**
     * 网络错误
     */
    public static final String NETWORD_ERROR_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_NETWORD_ERROR_STRING));

    /**
     * 证书出错
     */
    public static final String SSL_ERROR_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_SSL_ERROR_STRING));
    /**
     * 连接超时
     */
    public static final String TIMEOUT_ERROR_ERRORSTRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_TIMEOUT_ERROR_ERRORSTRING));

    //    ==========================http状态码===========================
    /**
     * http状态码
     *
     */


    public static final class HttpStatusCode {
        /**
         * 未授权
         */
        public static final int UNAUTHORIZED = 401;
        /**
         * 服务器拒绝请求
         */
        public static final int FORBIDDEN = 403;
        /**
         * 服务器找不到,url错误
         */
        public static final int NOT_FOUND = 404;

        /**
         * HTTP 408 Request Timeout; handleException compares it with HttpException.code().
         */
        public static final  int REQUEST_TIMEOUT = 408;
        /**
         * 服务器内部错误
         */
        public static final int INTERNAL_SERVER_ERROR = 500;

        /**
         * 作为 网关或者代理工作的服务器尝试执行请求时停止
         */
        public static final int BAD_GATEWAY = 502;
        /**
         *  由于超载或者系统维护,服务器暂时的无法处理客户端的请求
         */
        public static final int SERVICE_UNAVAILABLE = 503;
        /**
         * 超过时间,网关超时
         */
        public  static final int GATEWAY_TIMEOUT = 504;

        //=============================网络错误===============================
        /**
         * 未授权
         */
        public static final String UNAUTHORIZED_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_UNAUTHORIZED_STRING));
        /**
         * 服务器拒绝请求
         */
        public static final String FORBIDDEN_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_FORBIDDEN_STRING));
        /**
         * 服务器找不到,url错误
         */
        public static final String NOT_FOUND_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_NOT_FOUND_STRING));

        /**
         * Text for status 408; handleException assigns it and then replaces it with
         * SERVER_ERROR_TRY, as it does for every status.
         */
        public static final String REQUEST_TIMEOUT_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_REQUEST_TIMEOUT_STRING));
        /**
         * 服务器内部错误
         */
        public static final String INTERNAL_SERVER_ERROR_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_INTERNAL_SERVER_ERROR_STRING));

        /**
         * 作为 网关或者代理工作的服务器尝试执行请求时停止
         */
        public static final String BAD_GATEWAY_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_BAD_GATEWAY_STRING));
        /**
         *  由于超载或者系统维护,服务器暂时的无法处理客户端的请求
         */
        public static final String SERVICE_UNAVAILABLE_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_SERVICE_UNAVAILABLE_STRING));
        /**
         * 超过时间,网关超时
         */
        public  static final String GATEWAY_TIMEOUT_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_GATEWAY_TIMEOUT_STRING));

        /**
         * 未知错误
         */
        public static final String UNKNOW_STRING = (AppNetDelegate.getAppContext().getString(R.string.common_basic_UNKNOW_STRING));

        /**
         * The msg that handleException leaves on an ApiException for every HTTP status, including
         * ones not listed here, and for every parse error. getMessage() therefore returns this one
         * text for all of them, while httpcode and displayMessage keep what tells them apart.
         */
        public static final String SERVER_ERROR_TRY = (AppNetDelegate.getAppContext().getString(R.string.common_basic_SERVER_ERROR_TRY));

    }
}
