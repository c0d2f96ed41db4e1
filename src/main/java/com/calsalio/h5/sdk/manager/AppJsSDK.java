/*
 * Runs HTTP requests on behalf of page JavaScript and reports each outcome by calling a page
 * function through AppJsBridge: httpResponseSuccess or httpResponseError, with the payload first
 * and the page's callback id second. Requests come from H5HttpRequestApi as observables, which are
 * subscribed here with a success action and an error action. The activity and WebView given to the
 * constructor are reused for every reply, and each instance creates one AppJsBridge.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.h5.sdk.down.js.AppJsBridge;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import rx.Observable;
import rx.functions.Action1;

public class AppJsSDK {

    private AppJsBridge appJsBridge;
    private Activity activity;
    private WebView webView;


    public AppJsSDK(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        appJsBridge = new AppJsBridge();
    }

    /**
     * A null or empty body is reported as an error with a null payload, not as a success.
     */
    public void absProxyHttp(final String url, final String data, final String type, final String sucessCallbackId, final String errorCallbackId) {
        Logc.debug("absProxyHttp." + "url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);
        H5HttpRequestApi.getInstance().request(url, data, type).subscribe(new Action1<String>() {
            @Override
            public void call(String jsonObject) {
                Logc.trace("absProxyHttp:" + jsonObject);
                if (!TextUtils.isEmpty(jsonObject)) {
                    invoke("httpResponseSuccess", jsonObject, sucessCallbackId);
                } else {
                    invoke("httpResponseError", null, errorCallbackId);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // An ApiException is passed whole as the payload; any other throwable sends only
                // its message, which may be null.
                if (e instanceof ApiException) {
                    Logc.error("h5 from http get message", e.getMessage());
                    invoke("httpResponseError", e, errorCallbackId);
                } else {
                    invoke("httpResponseError", e.getMessage(), errorCallbackId);
                }
            }
        });
    }

    /**
     * Every caller here and in AppJavaScriptsBridge passes the payload and then the callback id as
     * the varargs.
     */
    public void invoke(String methodName, Object... agrs) {
        appJsBridge.invokeWebInterfaceWithJsonCallback(activity, webView, methodName, agrs);
    }

    public void proxyHttpWithHet(String host, String path, String paramJson, final String sucessCallbackId, final String errorCallbackId) {
        Logc.debug("proxyHttpWithHet." + "host:" + host + " path:" + path + " paramJson:" + paramJson + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);
        Observable<String> mHetApi = H5HttpRequestApi.getInstance().requestWithParamBean(host, path, paramJson);
        // When the API returns no observable, the error reply "method not found" is sent at once
        // and no request is made.
        if (mHetApi != null) {
            mHetApi.subscribe(new Action1<String>() {
                @Override
                public void call(String jsonObject) {
                    Logc.trace("proxyHttpWithHet:" + jsonObject);
                    // Unlike in absProxyHttp, an empty body is still sent as a success here.
                    invoke("httpResponseSuccess", jsonObject, sucessCallbackId);
                }


            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    if (e instanceof ApiException) {
                        Logc.error("h5 from http get message", e.getMessage());
                        invoke("httpResponseError", e, errorCallbackId);
                    } else {
                        invoke("httpResponseError", e.getMessage(), errorCallbackId);
                    }
                }
            });
        } else {
            Logc.error("h5 from http get message", "method not found");
            invoke("httpResponseError", "method not found", errorCallbackId);
        }
    }

    /**
     * 相关性的请求
     *
     * @param url              请求url
     * @param data             需要的请求参数
     * @param type             请求方式：POST、GET
     * @param sucessCallbackId 成功回调的方法id
     * @param errorCallbackId  失败回调的方法id
     * @param needSign         接口签名，Y为需要签名
     */
    public void relProxyHttp(final String url, final String data, final String type, final String sucessCallbackId, final String errorCallbackId, final String needSign) {
        Logc.debug("relProxyHttp." + "url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId + " needSign" + needSign);
        // needSign is handed to the request API unchanged; as in proxyHttpWithHet, any body,
        // including an empty one, counts as success.
        H5HttpRequestApi.getInstance().requestJsonAsString(url, data, type, needSign).subscribe(new Action1<String>() {
            @Override
            public void call(String jsonObject) {
                Logc.trace("relProxyHttp:" + jsonObject);
                invoke("httpResponseSuccess", jsonObject, sucessCallbackId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Uses the same error split as absProxyHttp: the exception object for an
                // ApiException, and only the message for anything else.
                if (e instanceof ApiException) {
                    Logc.error("h5 from http get message", e.getMessage());
                    invoke("httpResponseError", e, errorCallbackId);
                } else {
                    invoke("httpResponseError", e.getMessage(), errorCallbackId);
                }
            }
        });
    }
}
