/*
 * Configures a WebView for a device page and pushes data into it through an AppJavaScriptsBridge
 * registered under the JavaScript name bindJavaScript. The constructor checks its three arguments
 * and calls initWebView, which sets script, encoding, zoom and cache options and creates the
 * bridge before any public method can run. The update methods wrap a payload in a DataBean, turn
 * it into JSON in repaint and hand the string to the bridge's repaint. loadUrl goes straight to
 * the WebView, and setTitle and setExtensionMethods go to the bridge.
 */
package com.calsalio.h5.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.h5.sdk.bean.DataBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.biz.WebviewCacheManager;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *设备页面事件处理具体实现
 *
 */

public class HtmlFiveManager {
    private final String TAG = HetH5SdkBaseManager.logTagPrefix+HtmlFiveManager.class.getSimpleName();
    private Activity activity;
    private WebView mWebView;
    private WebSettings webSetting;
    private IAppJavaScriptsInterface appJavaScriptsInterface;
    protected AppJavaScriptsBridge appJavaScriptsBridge;
    /**
     * Each argument is checked for null and stored before initWebView, which reads all three
     * fields.
     */
    public HtmlFiveManager(Activity activity, WebView wv, IAppJavaScriptsInterface appJavaScriptsInterface) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null...");
        }
        this.activity = activity;

        if (wv == null) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.mWebView = wv;

        if (appJavaScriptsInterface == null) {
            throw new IllegalArgumentException("appJavaScriptsInterface is null...");
        }
        this.appJavaScriptsInterface= appJavaScriptsInterface;
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webSetting = mWebView.getSettings();
        mWebView.setWebChromeClient(webChromeClient);
        //设置支持javascript
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportMultipleWindows(true); // 多窗口
        //设置默认编码
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setSavePassword(false);
        //注册与h5交互接口 供h5调用
        appJavaScriptsBridge = new AppJavaScriptsBridge(appJavaScriptsInterface,activity,mWebView);

        // Page scripts reach the bridge as bindJavaScript. Android applies added interfaces from
        // the next page load on, so this must happen before loadUrl.
        mWebView.addJavascriptInterface(appJavaScriptsBridge, "bindJavaScript");

        //移除系统默认注入的js接口
        mWebView.removeJavascriptInterface ("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        //        禁止长按操作
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so the WebView's default
                // long-press handling, such as text selection, does not start.
                return true;
            }
        });

        // 适应页面大小缩放
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);


        // 设置缓存
        setCache(webSetting);

    }

    /** 当字符串是json格式时，就转换为json */
    private Object isStringNotObject(Object string) {
        // Parses JSON text into a JSONObject; text that fails to parse is logged and returned
        // unchanged, and non-String values pass through.
        Object object = string;
        if (string instanceof String) {
            try {
                object = new JSONObject((String) string);
            } catch (JSONException e) {
                Logc.error(TAG, e.toString());
            }
        }
        return object;
    }

    /**
     * Produces {"data":...,"type":...}, or null if org.json rejects a value.
     */
    private String packageJson(DataBean dataBean) {
        String dataJson = null;
        try {
            JSONObject json=new JSONObject();
            json.put("data",dataBean.getData());
            json.put("type",dataBean.getType());
            dataJson=json.toString();
        } catch (JSONException e) {
            Logc.error(TAG, e.toString());
        }
        return dataJson;
    }
    private Gson gson;
    private void repaint(DataBean obj) {
        // Same conversion as H5BridgeManager.repaintJson: a String payload is parsed and packed
        // with org.json, and anything else is serialized by Gson with Java field names. The result
        // goes to the bridge's repaint instead of being returned.
        String dataJson=null;
        if(obj.getData()!=null&&obj.getData()instanceof String) {
            obj.setData(isStringNotObject(obj.getData()));
            // 字符串数据用JSONObject打包
            dataJson=packageJson(obj);

        }else {
            if(gson==null){
            gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();}
            dataJson= gson.toJson(obj);
        }
        // initWebView always creates the bridge, so this throws only if the protected field has
        // been set back to null afterwards.
        if(appJavaScriptsBridge ==null){throw new IllegalStateException("please call repaint after init webview...");}
       appJavaScriptsBridge.repaint (dataJson);
    }


    //开启缓存时的缓存配置
    private void setCache(WebSettings webSetting) {

        // The flag is read only while the WebView is being set up, so a later call to
        // setWebviewCache does not change this WebView. When caching is off, the WebView keeps its
        // default settings.
        if(WebviewCacheManager.getInstance ().isCacheEnabled()) {
            // 设置缓存模式 默认使用缓存
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            //  开启 DOM storage API 功能
            webSetting.setDomStorageEnabled(true);
            //  开启 database storage API 功能
            webSetting.setDatabaseEnabled(true);
            //设置 Application Caches 缓存目录
            webSetting.setAppCachePath(H5FileUtils.getCacheDirPath(activity));

            //   开启 Application Caches 功能
            webSetting.setAppCacheEnabled(true);

            //允许访问文件
            webSetting.setAllowFileAccess (true);
        }
    }


    /**
     * Opens every requested URL in this same view and returns true, so the request is not handed
     * to another app. Load errors are only logged, as the code followed by the failing URL.
     */
    WebViewClient webViewClient = new WebViewClient(){

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logc.error(TAG, Integer.toString(errorCode)+failingUrl);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url) ;
            return  true;
        }
    };

    /**
     * Attached in initWebView. A close request from the page only logs; the WebView is left as it
     * is.
     */
    WebChromeClient  webChromeClient = new WebChromeClient(){

        @Override
        public void onCloseWindow(WebView window) {
            //关闭页面
            Logc.info(TAG,"webview is close");
        }

    };


    /** 页面加载链接 */
    public synchronized void loadUrl(String url){
        // A null or empty url throws before anything is loaded.
        if(TextUtils.isEmpty(url)){throw new IllegalArgumentException("path is null");}
        if(mWebView!=null){

            Logc.info(TAG,"webview load it="+url);
         mWebView.loadUrl(url);

        }
    }

    /** 页面设置扩展方法 */
    public void setExtensionMethods(String methodName, String data) {
        if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(data)) {
            throw new IllegalArgumentException("args is null");
        }

        // Throws IllegalArgumentException here, while repaint throws IllegalStateException for the
        // same condition.
        if(appJavaScriptsBridge ==null){throw new IllegalArgumentException("please call repaint after init webview...");}
        appJavaScriptsBridge.setExtensionMethods(methodName, data);

    }

    /**
     * 页面设置标题
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {throw new IllegalArgumentException("title is null");}
        if(appJavaScriptsBridge ==null){throw new IllegalArgumentException("please call repaint after init webview...");}
        appJavaScriptsBridge.setTitle(title);
    }

    /**
     * 页面配置
     */
    public synchronized <T> void updateConfigData(T config){
        // No type is set, so the DataBean keeps its default type value.
        if(config==null){throw new IllegalArgumentException("config is null");}
        DataBean<T> dataBean=new DataBean<T>();
        dataBean.setData(config);
        repaint (dataBean);
    }

    /**
     * 页面错误
     */
    public synchronized <T> void updateErrorData(T error){
        if(error==null){throw new IllegalArgumentException("error is null");}
        DataBean<T> dataBean=new DataBean<T>();
        dataBean.setData(error);
        // Type 1 is also used by updateRunData below, so error and run data carry the same type
        // here.
        dataBean.setType(1);
        repaint (dataBean);
    }
    /**
     * 页面运行
     */
    public synchronized <T> void updateRunData(T run){
        if(run==null){throw new IllegalArgumentException ("run is null");}
        DataBean<T> dataBean=new DataBean<T>();
        dataBean.setData(run);
        dataBean.setType(1);
        repaint (dataBean);
    }

}
