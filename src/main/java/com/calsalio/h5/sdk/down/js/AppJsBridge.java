/*
 * Wraps a JsBridge obtained from LibraryService, or a JsBridgeImpl fallback, and invokes functions
 * on it for a given Activity and WebView. Every helper funnels into invokeBridge, which configures
 * the shared bridge and then calls invoke. The JSON helpers supply a callback that turns each
 * result into a string with H5JsonUtil.toJsonString.
 */
package com.calsalio.h5.sdk.down.js;

import android.app.Activity;

import com.calsalio.h5.sdk.utils.H5JsonUtil;
import com.calsalio.library.hfive.js.JsBridgeImpl;
import com.calsalio.library.hfive.js.inter.ArgsCallback;
import com.calsalio.library.hfive.js.inter.JsBridge;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryService;
import com.tencent.smtt.sdk.WebView;

public class AppJsBridge {

    private JsBridge jsBridge = null;

    /**
     * Falls back to a new JsBridgeImpl when LibraryService yields null, so jsBridge is non-null
     * once construction finishes.
     */
    public AppJsBridge() {
        jsBridge = LibraryService.getOrCreateInstance(JsBridge.class);
        if (jsBridge == null) {
            Logc.log("ERROR!! jsBridge is null! Using default JsBridgeImpl");
            jsBridge = new JsBridgeImpl();
        }
    }

    public void invokeBridge(Activity activity, WebView webView, ArgsCallback onArgsCallback, String tag, String funName, Object... args) {
        // Activity, WebView and callback are set on the one shared bridge before invoke, so each
        // call configures it afresh for its own page.
        jsBridge.setActivityAndWebview(activity, webView);
        jsBridge.setOnArgsCallback(onArgsCallback);
        jsBridge.invoke(tag, funName, args);
    }

    public void invokeWebInterfaceWithCallback(Activity activity, WebView webView, String funcName, ArgsCallback onArgsCallback, String method, Object... args) {
        // funcName goes in as the tag and "webInterface" as the function name; method and the args
        // array follow as the invoke arguments.
        invokeBridge(activity, webView, onArgsCallback, funcName, "webInterface", method, args);
    }

    //正常调用方法interface.funcName
    public void invokeWithJsonCallback(Activity activity, WebView webView, String funcName, String method, Object... args) {
        invokeBridge(activity, webView, new ArgsCallback() {
            @Override
            public Object convert(Object obj) {

                return H5JsonUtil.toJsonString(obj);
            }
        }, funcName, method, args);
    }


    public void invokeWebInterfaceWithJsonCallback(Activity activity, WebView webView, String method, Object... args) {
        invokeBridge(activity, webView, new ArgsCallback() {
            @Override
            public Object convert(Object obj) {

                return H5JsonUtil.toJsonString(obj);
            }
        }, "webInterface", method, args);
    }
}
