/*
 * Forwards a GET for any host to HttpApi. A new HttpApi instance is created on every call.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.http.HttpApi;

import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * Plain requests to a host other than the account platform (for example a gateway on the local
 * network), without signing or token handling.
 */
public class CustomHttpApi {

    /**
     * GET baseUrl + path with params as query; the body is delivered on the main thread.
     */
    public static Observable<ResponseBody> doGet(String baseUrl, String path, Map<String, String> params) {
        // baseUrl and path are passed separately, so path is resolved against baseUrl rather than
        // against the account host.
        return new HttpApi().doGet(baseUrl, path, params);
    }
}
