/*
 * Hosts an elderly care web page in an X5 WebView and exposes a JavaScript bridge to it. start
 * packs a url, a title and optional query params into the intent. initView configures the WebView
 * and reads those extras back; initData then registers the bridge and loads the page if the
 * network is up. loadUrl prefixes relative paths with the elder host and appends the params. The
 * page calls back through the EduBridgeListener methods, and only token requests are answered:
 * they get the elder host and the ThirdAppTokenHelper token as JSON. Back presses step through the
 * web history before the screen closes.
 */
package com.calsalio.agriculture.clientg.family.page;

import com.calsalio.http.manager.HostManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.bridge.edu.EduBridgeListener;
import com.calsalio.agriculture.bridge.edu.EduH5ProxyBridge;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.utils.BarUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.log.Logc;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.aspectj.lang.JoinPoint;

/**
 * 养老信息配置web页
 */
public class ElderlyCareH5ActivityG extends BaseMvpActivity implements EduBridgeListener {

    public static final String URL_EXTRA = "url";
    public static final String TITLE_EXTRA = "title";
    private String url;
    private String title;
    /**
     * Query params from the intent; stays null when start received none.
     */
    private HashMap<String, String> params;
    private X5WebView webView;

    /**
     * 打开界面
     *
     * @param context     上下文
     * @param url         路由网页
     * @param params      url后面拼接的参数
     * @param title       界面标题
     */
    public static void start(Context context, String url, HashMap<String, String> params, String title) {
        Intent intent = new Intent(context, ElderlyCareH5ActivityG.class);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(TITLE_EXTRA, title);
        if (null != params) {
            // Added only when non-null. initView reads it back under the same "params" key and
            // casts it to HashMap, so the key must match in both places.
            intent.putExtra("params", params);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_edu_oldman_h5;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter; all behaviour lives in the activity and the bridge.
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        //webview 与原生想通的方法
        EduH5ProxyBridge bridge = new EduH5ProxyBridge(this, this, webView,
                "31023", ThirdAppTokenHelper.getYangLaoTokenB());
        // The bridge is registered as "bindJavaScript" before any load, so scripts on the first
        // page can reach it. The same token helper also feeds h5GetDataFromNative.
        webView.addJavascriptInterface(bridge, "bindJavaScript");
        // 先确认有网络
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // Without a network only a toast is shown; nothing in this class loads the page later.
            showShortToast(getResources().getString(R.string.no_network_view_hint));
        } else {
            loadUrl();
        }

    }

    /**
     * 加载网页
     */
    private void loadUrl() {
        // A null or empty url loads nothing, and the WebView stays blank.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // A relative path is resolved against the elder host, for example "page/list" becomes
            // the host followed by "page/list". Absolute http or https urls are kept as they are.
            url = HostManager.getInstance().getElderHost() + url;
        }

        // Example: url "a?x=1" with params {k=v} gives "a?x=1&navBarHeight=<h>&k=v&", and the
        // final substring trims the trailing "&". The field url is rewritten in place.
        if (params != null && !params.isEmpty()) {
            if (url.contains("?")) {
                url = url.concat("&");
            } else {
                url = url.concat("?");
            }

            // navBarHeight is always the first appended param, and it is added only when params is
            // non-empty.
            url = url.concat("navBarHeight=").concat(String.valueOf(BarUtils.getNavBarHeight())).concat("&");

            // HashMap iteration order decides the order of the params, not the order the caller
            // inserted them.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url = url.concat(entry.getKey()).concat("=").concat(entry.getValue()).concat("&");
            }

            url = url.substring(0, url.length() - 1);
            webView.loadUrl(this.url);
        } else {
            // With no params the url is loaded as given, so no navBarHeight is added;
            // ElderlyCareServiceFragmentG always takes this path because it passes null.
            webView.loadUrl(this.url);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        titleView.setTitleText(title);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView(View contentView) {
        super.initView(contentView);
        webView = findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);        // 打开js
        settings.setSupportZoom(true);              // 设置这个webview是否支持缩放
        settings.setBuiltInZoomControls(true);      // 设置内置的缩放控件
        settings.setDisplayZoomControls(false);     // 隐藏自带的缩放控件
        settings.setUseWideViewPort(true);          // 扩大比例的缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  // 自适应屏幕
        settings.setLoadWithOverviewMode(true);     // 自适应屏幕
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);      // 设置开启DOM存储的功能。
        // With caching off, every load fetches the page from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, https pages are not allowed to load http resources; older versions keep
            // the WebView default.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW); // 混合模式
        }
        // Web contents debugging is on only when the app is built with the debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String loadedUrl) {
                super.onPageFinished(webView, loadedUrl);
                String title = webView.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    if (loadedUrl.contains(title)) {
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书无法验证时不继续加载
                sslErrorHandler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Accept types are only logged; the chooser itself is left to the default
                // WebChromeClient handling.
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    for (String acceptType : acceptTypes) {
                        Logc.log("acceptType = " + acceptType);
                    }
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });

        // Extras are read at the end of initView. loadUrl in initData depends on url and params
        // already being set here.
        url = getIntent().getStringExtra(URL_EXTRA);
        title = getIntent().getStringExtra(TITLE_EXTRA);
        Serializable serializableParams = getIntent().getSerializableExtra("params");
        if (null != serializableParams) {
            // The cast is unchecked; start only ever stores a HashMap<String, String> under this
            // key.
            params = (HashMap<String, String>) serializableParams;
        }

    }


    @Override
    public void onBackPressed() {
        // While the web history has entries, back goes to the previous page; the activity closes
        // only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getModeJson() {
        return null;
    }

    @NotNull
    private String getApiBaseUrl() {
        return HostManager.getInstance().getElderHost();
    }

    @Override
    public void h5SendDataToNative(int callId, String type, String paramsJson, IH5CallBack ih5CallBack) {

    }

    @Override
    public void h5GetDataFromNative(int callId, String type, IH5CallBack ih5CallBack) {
        // Without a callback there is nowhere to send data, so the request is only logged.
        if (ih5CallBack == null) {
            Logc.log("ih5CallBack is null!");
            return;
        }

        // Only this request type is answered; any other type gets no callback at all.
        if ("het://h5get/common/getYanglaoToken".equals(type)) {
            // Builds {"baseUrl":"<host>","accessToken":"<token>"} by joining strings, then returns
            // it through onSucess.
            StringBuffer sb = new StringBuffer();
            sb.append("{");
            sb.append("\"baseUrl\":\"").append(getApiBaseUrl()).append("\",");
            sb.append("\"accessToken\":\"").append(ThirdAppTokenHelper.getYangLaoTokenB()).append("\"");
            sb.append("}");
            ih5CallBack.onSucess(sb.toString());
        }

    }

    @Override
    public void setTitle(String titleStr) {

    }

    @Override
    public int getStateHeight() {
        // Reports zero for both the state and title heights to the bridge.
        return 0;
    }

    @Override
    public int getTitleHeight() {
        return 0;
    }

    @Override
    public void showActionSheet(String title, String cancelTitle, String destructiveTitle, IH5UiCallBack callBack) {

    }

    @Override
    public void showAlertView(String title, String content, String buttonTitle, String cancelTitle, String destructiveTitle, String acitonType, String direction, IH5UiCallBack callBack) {

    }

    @Override
    public void send(String param, IMethodCallBack callBack) {

    }

    @Override
    public void showToast(String title, String content, String type, String duration, String mask, IH5UiCallBack callBack) {

    }

    @Override
    public void hideToast() {

    }

    @Override
    public void setNavigationBarMenuItem(String s, String s1, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarTitle(String s, String s1, String s2, String s3, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarButton(String s, String s1, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarLeftBarButtonItems(String s, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarRightBarButtonItems(String s, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void showShareActionSheet(String title, String content, boolean hasImage, String image, IH5UiCallBack callBack) {

    }

    @Override
    public void onLoadH5Failed(int type, String msg) {

    }

    @Override
    public void loadPageSucess() {

    }

    @Override
    public void onWebViewShow() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onWebViewCreate() {

    }

    @Override
    public void tips(String s) {

    }

    /** Body of onBackPressed for the around advice's closure ({@link ElderlyCareH5ActivityAroundClosure}). */
    static final void handleBackPressed(ElderlyCareH5ActivityG activity, JoinPoint joinPoint) {
        activity.onBackPressed();
    }
}
