/*
 * Exposes HTTP proxy calls and a back action to the H5 page. Most entry points forward to an
 * HttpProxyBridge built with the page's appId and accessToken, and recreate it first if it is
 * null. doPostJson and proxyH5Http instead run through an activity-scoped CommonH5ViewModel. Both
 * paths report back through HttpProxyBridge.callJs with type httpResponseSuccess or
 * httpResponseError and the page's callback id.
 */
package com.calsalio.agriculture.bridge.edu;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import org.jetbrains.annotations.Nullable;


public class EduH5ProxyBridge extends H5NativeBridge {

    /**
     * Obtained from ViewModelProvider on the activity, so all users of that activity's scope share
     * one instance and it outlives configuration changes.
     */
    private final CommonH5ViewModel viewModel;

    private Activity hostActivity;

    private WebView hostWebView;
    /**
     * navBack is delivered to this listener as refresh().
     */
    private EduBridgeListener javaScriptBridge;

    private String appId;
    private String accessToken;
    private HttpProxyBridge proxyHandler;
    public EduH5ProxyBridge(EduBridgeListener bridgeListener, FragmentActivity activity, WebView webView, String appId, String accessToken) {
        super(bridgeListener, activity, webView);
        javaScriptBridge = bridgeListener;
        hostWebView = webView;
        hostActivity = activity;
        this.appId = appId;
        this.accessToken = accessToken;
        // Created eagerly. The null checks below rebuild it with the same appId and token if it is
        // ever cleared.
        proxyHandler = new HttpProxyBridge(activity, webView,appId,accessToken);
        viewModel = new ViewModelProvider(activity).get(CommonH5ViewModel.class);
    }

    private void navigateBack() {
        javaScriptBridge.refresh();
    }

    /**
     * Both invoke helpers are synchronized on this bridge, so their lazy rebuild and call do not
     * interleave with each other.
     */
    private synchronized void invokeJsCallbackMethod(final String type, final Object params, Object jsCallbackNo) {
        if (null == proxyHandler) {
            proxyHandler = new HttpProxyBridge(activity, webView,appId,accessToken);
        }
        if (null != proxyHandler) {
            proxyHandler.callJs(type, params, jsCallbackNo);
        }
    }

    private synchronized void invokeJsMethod(final String type, final Object params) {
        if (null == proxyHandler) {
            proxyHandler = new HttpProxyBridge(activity, webView,appId,accessToken);
        }
        if (null != proxyHandler) {
            proxyHandler.callJs(type, params);
        }
    }

    @JavascriptInterface
    @Override
    public void absProxyHttp(String url, String data, String type, String sucessCallbackId, String errorCallbackId) {
        if (null == proxyHandler) {
            proxyHandler = new HttpProxyBridge(activity, webView,appId, accessToken);
        }
        if (null != proxyHandler) {
            proxyHandler.absHttpRequest(url, data, type, sucessCallbackId, errorCallbackId);
        }
    }

    @JavascriptInterface
    public void doPostJson(String host,String url, String json, String sucessCallbackId, String errorCallbackId){
        if(viewModel!=null){
            // The callback is registered before postJson starts, so the response has a receiver,
            // and it replies with the ids captured from this call.
            viewModel.registerCallBack(new CommonH5ViewModel.H5CallBack() {
                @Override
                public void onSuccess(@Nullable String jsonStr) {
                    if(proxyHandler!=null){
                        proxyHandler.callJs("httpResponseSuccess", jsonStr, sucessCallbackId);
                    }
                }

                @Override
                public void onError(@Nullable String msg) {
                    if(proxyHandler!=null){
                        proxyHandler.callJs("httpResponseError", msg, errorCallbackId);
                    }
                }
            });
            viewModel.postJson(host,url,json);
        }
    }

    @JavascriptInterface
    public void navBack(String data, final String successCallbackId, String failCallbackId) {
        if (hostActivity != null) {
            // refresh() is posted to the main thread because JavaScript calls may arrive on
            // another thread.
            hostActivity.runOnUiThread(() -> {
                navigateBack();
            });
        }
    }

    @JavascriptInterface
    public void proxyH5Http(String hostName,String urlPath,String paramStr,String sucessCallbackId,String errorCallbackId){
        // Any exception while registering or starting the request is logged and dropped, so the
        // page gets no callback for it.
        try {
            if (viewModel != null) {
                viewModel.registerCallBack(new CommonH5ViewModel.H5CallBack() {
                    @Override
                    public void onSuccess(@Nullable String jsonStr) {
                        if(proxyHandler!=null) {
                            proxyHandler.callJs("httpResponseSuccess", jsonStr, sucessCallbackId);
                        }
                    }

                    @Override
                    public void onError(@Nullable String msg) {
                        if(proxyHandler!=null) {
                            proxyHandler.callJs("httpResponseError", msg, errorCallbackId);
                        }
                    }
                });
                viewModel.proxyHttp(hostName, urlPath, paramStr);
            }
        }catch (Exception e){
            Logc.error("e====>"+e.getMessage());
        }

    }
    @Override
    @JavascriptInterface
    public void proxyHttpWithHet(String host, String path, String paramJson, String sucessCallbackId, String errorCallbackId) {
        if (null == proxyHandler) {
            proxyHandler = new HttpProxyBridge(activity, webView,appId,accessToken);
        }
        if (null != proxyHandler) {
            proxyHandler.hetHttpRequest(host, path, paramJson, sucessCallbackId, errorCallbackId);
        }
    }

    @JavascriptInterface
    @Override
    public void relProxyHttp(String url, String data, String type, String sucessCallbackId, String errorCallbackId, String needSign) {
        if (null == proxyHandler) {
            proxyHandler = new HttpProxyBridge(activity, webView,appId,accessToken);
        }
        if (null != proxyHandler) {
            proxyHandler.relHttpRequest(url, data, type, sucessCallbackId, errorCallbackId, needSign);
        }
    }
}
