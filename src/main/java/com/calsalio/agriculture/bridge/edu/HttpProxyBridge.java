/*
 * Forwards HTTP requests, each tagged with a success and an error callback id, to the
 * EduH5HttpRequestApi singleton and reports results back to the web view through AppJsBridge. Each
 * public method logs its arguments, subscribes to an Observable from the API, and routes the
 * outcome to a private handler. That handler invokes the JS function httpResponseSuccess or
 * httpResponseError with a payload and the matching callback id. The three request paths differ
 * only in the API call they use: request, proxyRequest with host and path, or requestString with a
 * signing flag. The activity, web view, app id and access token given to the constructor are
 * shared by every request.
 */
package com.calsalio.agriculture.bridge.edu;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.h5.sdk.down.js.AppJsBridge;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import rx.Observable;

public class HttpProxyBridge {
    private Activity        activity;
    private WebView         webView;
    private AppJsBridge     jsBridge;
    private String          appId;
    private String          accessToken;

    public HttpProxyBridge(Activity activity, WebView webView, String appId, String accessToken) {
        this.activity = activity;
        this.webView = webView;
        this.jsBridge = new AppJsBridge();
        this.appId = appId;
        this.accessToken = accessToken;
    }

    /**
     * A null or empty response counts as failure, so the error callback gets a null payload rather
     * than a success with an empty body.
     */
    private void onAbsResponse(String successCallbackId, String errorCallbackId, String response) {
        Logc.debug("absProxyHttp:" + response);
        if (!TextUtils.isEmpty(response)) {
            callJs("httpResponseSuccess", response, successCallbackId);
        } else {
            callJs("httpResponseError", null, errorCallbackId);
        }
    }

    private void onAbsError(String errorCallbackId, Throwable throwable) {
        // An ApiException is passed whole to callJs as the payload, while any other throwable
        // contributes only its message, which may be null.
        if (throwable instanceof ApiException) {
            Logc.error("h5 from http get message", throwable.getMessage());
            callJs("httpResponseError", throwable ,errorCallbackId);
        } else {
            callJs("httpResponseError",throwable.getMessage() ,errorCallbackId);
        }
    }

    /**
     * Unlike the absHttpRequest path, an empty response here is still reported as success.
     */
    private void  onHetSuccess(String successCallbackId, String response) {
        Logc.debug("proxyHttpWithHet:" + response);
        callJs("httpResponseSuccess", response ,successCallbackId);
    }

    /**
     * Same error handling as onAbsError.
     */
    private void onHetError(String errorCallbackId, Throwable throwable) {
        if (throwable instanceof ApiException) {
            Logc.error("h5 from http get message", throwable.getMessage());
            callJs("httpResponseError", throwable ,errorCallbackId);
        } else {
            callJs("httpResponseError",throwable.getMessage() ,errorCallbackId);
        }
    }

    private void  onRelSuccess(String successCallbackId, String response) {
        Logc.debug("relProxyHttp:" + response);
        callJs("httpResponseSuccess", response ,successCallbackId);
    }

    /**
     * Same error handling as onAbsError.
     */
    private void onRelError(String errorCallbackId, Throwable throwable) {
        if (throwable instanceof ApiException) {
            Logc.error("h5 from http get message", throwable.getMessage());
            callJs("httpResponseError", throwable ,errorCallbackId);
        } else {
            callJs("httpResponseError",throwable.getMessage() ,errorCallbackId);
        }
    }

    public void absHttpRequest(String url, String data, String type, String sucessCallbackId, String errorCallbackId) {

        Logc.debug("absProxyHttp.url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);

        // No scheduler is set here, so the handlers run on whatever thread the Observable emits
        // on.
        EduH5HttpRequestApi.getInstance()
                .request(url, data, type, appId, accessToken)
                .subscribe(response -> onAbsResponse(sucessCallbackId, errorCallbackId, response),
                        throwable -> onAbsError(errorCallbackId, throwable));
    }

    /**
     * Handlers pass the payload first and the callback id second, so the JS function receives its
     * arguments in that order.
     */
    public void callJs(String methodName, Object... args) {
        jsBridge.invokeWebInterfaceWithJsonCallback(activity, webView, methodName, args);
    }

    public void hetHttpRequest(String host, String path, String param, String sucessCallbackId, String errorCallbackId) {

        Logc.debug("proxyHttpWithHet.host:" + host + " path:" + path + " paramJson:" + param + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);

        Observable<String> observable = EduH5HttpRequestApi.getInstance()
                .proxyRequest(host, path, param, appId, accessToken);

        // proxyRequest can return null; in that case no request is made and the error callback is
        // told "method not found" at once.
        if (observable != null) {
            observable.subscribe(
                    response -> onHetSuccess(sucessCallbackId, response),
                    throwable -> onHetError(errorCallbackId,throwable));
        } else {

            Logc.error("h5 from http get message", "method not found");

            callJs("httpResponseError","method not found" ,errorCallbackId);
        }
    }

    /**
     * needSign is forwarded to requestString as a string, not a boolean.
     */
    public void relHttpRequest(String url, String data, String type, String sucessCallbackId, String errorCallbackId, String needSign) {

        Logc.debug("relProxyHttp.url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId + " needSign" + needSign);

        EduH5HttpRequestApi.getInstance()
                .requestString(url, data, type, needSign, appId, accessToken)
                .subscribe(response -> onRelSuccess(sucessCallbackId, response),
                        throwable -> onRelError(errorCallbackId, throwable));
    }
}
