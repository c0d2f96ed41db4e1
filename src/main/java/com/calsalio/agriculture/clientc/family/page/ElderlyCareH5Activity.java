/*
 * Shows a remote web page in an X5WebView and answers the page's requests for a token. start packs
 * a path, a title and an optional string map into the Intent. initView configures the WebView and
 * reads those extras into url, title and params. initData registers EduH5ProxyBridge as the page's
 * "bindJavaScript" object. It then calls loadWebPage, which turns url into the final address, and
 * initTitleView shows title. Back presses step through the WebView history before leaving the
 * activity.
 */
package com.calsalio.agriculture.clientc.family.page;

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
import com.calsalio.agriculture.clientc.R;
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

public class ElderlyCareH5Activity extends BaseMvpActivity implements EduBridgeListener {
    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";
    private X5WebView webView;
    private String url;
    private String title;
    private HashMap<String, String> params;

    /**
     * Only non-null params are stored. When params is null the "params" extra is absent, the
     * params field stays null, and loadWebPage loads the URL without adding a query string.
     */
    public static void start(Context context, String path, HashMap<String, String> params, String title) {
        Intent intent = new Intent(context, ElderlyCareH5Activity.class);
        intent.putExtra(URL_KEY, path);
        intent.putExtra(TITLE_KEY, title);
        if (params != null) {
            intent.putExtra("params", params);
        }
        context.startActivity(intent);
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_edu_oldman_h5;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void tips(String msg) {

    }

    @Override
    public void h5SendDataToNative(int i, String s, String s1, IH5CallBack ih5CallBack) {

    }

    @Override
    public void h5GetDataFromNative(int code, String type, IH5CallBack ih5CallBack) {
        // A null callback is logged and ignored, because there would be no way to return data to
        // the page.
        if (ih5CallBack == null) {
            Logc.log("ih5CallBack is null!");
            return;
        }
        // 获取养老服务Token
        if ("het://h5get/common/getYanglaoToken".equals(type)) {
            // 数据
            StringBuilder datasBuffer = new StringBuilder();
            // Builds the reply by string concatenation, for example {"baseUrl":"<elder
            // host>","accessToken":"<token>"}. The base URL is the same one loadWebPage puts in
            // front of relative paths. Any other type string gets no reply.
            datasBuffer.append("{\"baseUrl\":\"" + getBaseUrl() + "\",");


            datasBuffer.append("\"accessToken\":\"" + ThirdAppTokenHelper.getYangLaoTokenC() + "\"}");
            ih5CallBack.onSucess(datasBuffer.toString());
        }
    }

    @Override
    public void showAlertView(String s, String s1, String s2, String s3, String s4, String s5, String s6, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void showActionSheet(String s, String s1, String s2, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarTitle(String s, String s1, String s2, String s3, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarMenuItem(String s, String s1, IH5UiCallBack ih5UiCallBack) {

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
    public void onWebViewCreate() {
    
    }

    @Override
    public void onWebViewShow() {

    }

    @Override
    public void showToast(String content, String info, String icon, String mask, String duration, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void hideToast() {

    }

    @Override
    public void showShareActionSheet(String s, String s1, boolean pageSourceLibUser, String liveName, final IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void loadPageSucess() {

    }

    @Override
    public void onLoadH5Failed(int i, String h5FiledUrl) {

    }

    @Override
    public void send(String methodName, IMethodCallBack callBack) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View contentView) {
        // The extras are read at the end of this method. loadWebPage and initTitleView use those
        // fields, so both depend on this method having run first.
        super.initView(contentView);
        webView = findViewById(R.id.webView);
        //支持javascript脚本
        WebSettings webSetting = webView.getSettings();
        // JavaScript must be on for the page to reach the bridge that initData adds under the name
        // bindJavaScript.
        webSetting.setJavaScriptEnabled(true);
        // 布局适配
        //设置此属性，可任意比例缩放
        webSetting.setSupportZoom(true);
        // Pinch zoom works through the built-in controls, and the next line hides the on-screen
        // zoom buttons.
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);

        // Wide viewport together with overview mode lays the page out to the screen width instead
        // of at its natural size.
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        /** H5内容    **/
        webSetting.setDefaultTextEncodingName("UTF-8");
        // 设置缓存能不能用
        webSetting.setDomStorageEnabled(true);
        // With LOAD_NO_CACHE every load goes to the network, which is why initData checks the
        // connection before loading.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21 onward, so older devices skip it.
            // From API 21 up, http subresources are blocked on an https page.
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Remote WebView debugging is switched on only when the app's manifest marks it
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    if (url.contains(title)) {
                    }
                }
            }

            // On any certificate error the handler is cancelled, so the page does not load and
            // nothing proceeds past the error.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时拒绝加载
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Only logs the MIME types the page asks for. The actual file choosing is left to
                // the default WebChromeClient behaviour.
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    for (String s : acceptTypes) {
                        Logc.log("acceptType = " + s);
                    }
                }
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
            }
        });
        url = getIntent().getStringExtra(URL_KEY);
        title = getIntent().getStringExtra(TITLE_KEY);
        Serializable serializableExtra = getIntent().getSerializableExtra("params");
        if (serializableExtra != null) {
            // Unchecked cast that assumes the extra is the HashMap<String, String> put there by
            // start. If the extra is missing, params stays null.
            params = (HashMap<String, String>) serializableExtra;
        }

    }

    @Override
    protected void initData() {
        super.initData();
        // The bridge is created and registered before the network check, so it is attached even
        // when the load below is skipped.
        EduH5ProxyBridge bridge = new EduH5ProxyBridge(this, this, webView, "31023", ThirdAppTokenHelper.getYangLaoTokenC());
        webView.addJavascriptInterface(bridge, "bindJavaScript");
        // With no connection the activity shows a toast and returns without loading. Nothing in
        // this class loads the page later.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showShortToast(getResources().getString(R.string.no_network_view_hint));
            return;
        }
        loadWebPage();

    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        // The title comes from the Intent extra read in initView and may be null when the caller
        // passed none.
        titleView.setTitleText(title);
    }

    @Override
    public int getTitleHeight() {
        return 0;
    }

    @Override
    public int getStateHeight() {
        return 0;
    }

    @Override
    public void refresh() {

    }


    /**
     * Overwrites the url field with the final address. For example, path "/a" with params {k=v}
     * becomes base + "/a", then "?navBarHeight=<h>&k=v&", and finally has the trailing "&"
     * removed. navBarHeight is added only when params is non-empty. Parameter order follows
     * HashMap iteration, which is not fixed.
     */
    private void loadWebPage() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the scheme prefix is checked. Anything else counts as relative and is joined
        // directly to the host string, with no separator added.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = getBaseUrl() + url;
        }
        if (params != null && !params.isEmpty()) {
            if (url.contains("?")) {
                url = url.concat("&");
            } else {
                url = url.concat("?");
            }
            // An existing query string gets "&" and a bare URL gets "?", so navBarHeight always
            // starts a valid parameter.
            url = url.concat("navBarHeight=").concat(String.valueOf(BarUtils.getNavBarHeight())).concat("&");

            for (Map.Entry<String, String> entry : params.entrySet()) {
                url = url.concat(entry.getKey()).concat("=").concat(entry.getValue()).concat("&");
            }
            // Removes the "&" left after the last parameter.
            url = url.substring(0, url.length() - 1);
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url);
        }
    }

    @NotNull
    private String getBaseUrl() {
        // The host string comes from HostManager. It is also sent to the page as baseUrl in
        // h5GetDataFromNative.
        return HostManager.getInstance().getElderHost();
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, Back moves one page back. Only on the first page does
        // Back close the activity.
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

    /** Body of onBackPressed for the around advice's closure ({@link ElderlyCareH5Closure}). */
    static final void handleBackPressed(ElderlyCareH5Activity activity, JoinPoint joinPoint) {
        // Delegates to onBackPressed, so the closure gets the same history-first Back behaviour.
        activity.onBackPressed();
    }
}
