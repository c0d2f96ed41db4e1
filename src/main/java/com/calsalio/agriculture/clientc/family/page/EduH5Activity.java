/*
 * Hosts a Tencent X5 web page for the education features and links it to native code through a
 * JavaScript bridge. initView configures the web view and reads the URL, title and optional params
 * map from the launching intent. initData then registers the bridge under the name
 * "bindJavaScript" and calls loadPageUrl, which turns a relative route into an address on the
 * education host and appends the params as a query string. Image picking from the page goes
 * through fileChooserCallback, using request code 1111 in both the launch and onActivityResult.
 * The back key walks the web history before leaving the activity.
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
import com.calsalio.agriculture.bean.edu.EduAuthBean;
import com.calsalio.agriculture.bridge.edu.EduBridgeListener;
import com.calsalio.agriculture.bridge.edu.EduH5ProxyBridge;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.education.EduAuthHelper;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.utils.BarUtils;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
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
import org.aspectj.lang.JoinPoint;

/**
 * 对应UI：综合tab——>学习/成长/健康/数字化家长学校 点开后对应的是H5界面
 */
public class EduH5Activity extends BaseMvpActivity implements EduBridgeListener {

    /**
     * The intent extra keys used by start are read back in initView, and the two places must use
     * the same strings.
     */
    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";

    private X5WebView webView;
    private String pageUrl;
    private String pageTitle;
    private HashMap<String, String> params;
    /**
     * This is the pending web file-chooser callback. It holds at most one at a time, and it is
     * cleared after a result has been delivered.
     */
    private ValueCallback<Uri[]> fileChooserCallback;

    private void launchFileChooser(String acceptType) {
        switch (acceptType) {
            case "image/*":
                Intent chooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
                chooseIntent.setType("image/*");
                startActivityForResult(chooseIntent, 1111);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_edu_oldman_h5;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //支持缩放，默认为true,是下面那个的前提。
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件，若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // The page sees ";isApp=0" appended to the default user agent string.
        webSettings.setUserAgent(webSettings.getUserAgentString() + ";isApp=0");
        webSettings.setDomStorageEnabled(true);
        // With LOAD_NO_CACHE, every load goes to the network and ignores cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 1：不允许混合内容
            webSettings.setMixedContentMode(1);
        }
        // Remote debugging of page content is turned on only when the app is built with the
        // debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String currentTitle = view.getTitle();
                if (!TextUtils.isEmpty(currentTitle)) {
                    if (url.contains(currentTitle)) {
                    }
                }
            }

            /**
             * 证书校验失败时不继续加载
             */
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    for (String acceptType : acceptTypes) {
                        Logc.log("acceptType = " + acceptType);
                        if ("image/*".equals(acceptType)) {
                            // The web view waits for every chooser callback to be answered. A
                            // callback that is still pending is therefore completed with null
                            // before being replaced, so the earlier request is not left open.
                            if (fileChooserCallback != null) {
                                fileChooserCallback.onReceiveValue(null);
                            }
                            fileChooserCallback = filePathCallback;
                            launchFileChooser(acceptType);
                            return true;
                        }
                    }
                }
                // Requests with no accept types, or with no image type, are handed back to the
                // default behaviour.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });

        Intent intent = getIntent();
        pageUrl = intent.getStringExtra(URL_KEY);
        pageTitle = intent.getStringExtra(TITLE_KEY);
        // The "params" extra is present only when start was given a non-null map. Otherwise params
        // stays null and loadPageUrl adds no query string.
        Serializable serializableExtra = intent.getSerializableExtra("params");
        if (null != serializableExtra) {
            params = (HashMap<String, String>) serializableExtra;
        }
    }

    /**
     * Example with pageUrl "/home" and params {a=1}. The URL becomes "<eduHost>/school/m/#/home".
     * Because it has no "?", a "?" is appended, then "navBarHeight=<h>&a=1&". The final "&" is
     * then removed, giving "<eduHost>/school/m/#/home?navBarHeight=<h>&a=1".
     */
    private void loadPageUrl() {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }

        // Only absolute http or https URLs skip the host prefix. Any other value is treated as a
        // route inside the school page.
        if (!pageUrl.startsWith("http://") && !pageUrl.startsWith("https://")) {
            EduAuthBean eduAuthBean = EduAuthHelper.getInstance().getEduAuth();
            // A relative route needs education authorization. Without it the user gets a toast,
            // and nothing is loaded.
            if (eduAuthBean == null) {
                showShortToast("暂无权限~");
                return;
            }
            String domainName = eduAuthBean.getDomainName();

            //当前环境
            SharePreferencesUtil.getInt(this, "host_type");
            // The route goes after "#", so it acts as a hash route on the education host returned
            // by HostManager.
            pageUrl = String.format("%1$s/school/m/#%2$s", HostManager.getInstance().getEduHost(), pageUrl);
        }

        if (null != params && !params.isEmpty()) {
            if (pageUrl.contains("?")) {
                pageUrl += "&";
            } else {
                pageUrl += "?";
            }

            // navBarHeight is added only when params are present, and it always comes before the
            // caller's own pairs. Keys and values are joined as given, without encoding.
            pageUrl += ("navBarHeight=" + BarUtils.getNavBarHeight() + "&");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pageUrl += (entry.getKey() + "=" + entry.getValue() + "&");
            }

            // Every pair ends with "&", so dropping the last character removes exactly the
            // trailing separator.
            pageUrl = pageUrl.substring(0, pageUrl.length() - 1);
            webView.loadUrl(pageUrl);
        } else {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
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
    public void tips(String tip) {

    }

    @Override
    public void h5SendDataToNative(int id, String data, String uri, IH5CallBack ih5CallBack) {

    }

    /**
     * With no callback there is nobody to reply to, so nothing is done. For the session URI the
     * current education authorization is sent back to the page as JSON. The version URI and any
     * other URI get no reply.
     */
    @Override
    public void h5GetDataFromNative(int id, String uri, IH5CallBack ih5CallBack) {
        if (ih5CallBack == null) {
            Logc.log("ih5CallBack is null!");
            return;//没有回调，就不需要处理
        }
        if ("campus://h5get/session/get".equals(uri)) {
            String sessionInfoStr = GsonUtil.getInstance().toJson(EduAuthHelper.getInstance().getEduAuth());
            ih5CallBack.onSucess(sessionInfoStr);
        } else if ("campus://h5get/version/get".equals(uri)){
        }
    }

    @Override
    public void send(String data, IMethodCallBack iMethodCallBack) {

    }

    @Override
    public void setNavigationBarButton(String color, String backColor, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarMenuItem(String title, String icon, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setTitle(String js) {
    }

    @Override
    public void setNavigationBarTitle(String logoTitle, String txtTitle, String txtSubTitle, String
            backColor, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarLeftBarButtonItems(String hidden, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarRightBarButtonItems(String hidden, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void onWebViewCreate() {

    }

    @Override
    public void onWebViewShow() {

    }

    @Override
    public void onLoadH5Failed(int id, String error) {

    }

    @Override
    public void showAlertView(String title, String message, String clickText, String isClick, String cancelText, String isCancel, String confirmText, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void showActionSheet(String cancelButtonTitle, String destructiveButtonTitle, String otherButtonTitles, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void showShareActionSheet(String cancelButtonTitle, String title, boolean isShow, String otherButtonTitles, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void showToast(String message, String isShowIcon, String iconType, String duration, String styleType, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void hideToast() {

    }

    @Override
    public void loadPageSucess() {

    }

    @Override
    protected void initData() {
        super.initData();
        // The activity fills both listener parameters of the bridge, so calls from the page come
        // back to the overrides above. The campus token is read once, when the bridge is built.
        EduH5ProxyBridge bridge = new EduH5ProxyBridge
                (
                        this,
                        this,
                        webView,
                        // C端appId
                        "YOUR_APP_ID",
                        ThirdAppTokenHelper.getCompusToken());
        // The interface is added before loadPageUrl because it only becomes visible to pages
        // loaded after it is registered. This ordering lets the first page reach
        // window.bindJavaScript.
        webView.addJavascriptInterface(bridge, "bindJavaScript");
        // webView and pageUrl are set in initView, so that method must have run before this one.
        loadPageUrl();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        // pageTitle is read from the intent in initView. The title shown here is only filled if
        // that has already happened.
        titleView.setTitleText(pageTitle);
    }

    @Override
    public void refresh() {
        finish();
    }

    @Override
    public String getModeJson() {
        return null;
    }

    public static void start(Context context, String targetUrl,
                             HashMap<String, String> params, String pageTitle) {
        Intent intent = new Intent(context, EduH5Activity.class);
        intent.putExtra(URL_KEY, targetUrl);
        intent.putExtra(TITLE_KEY, pageTitle);
        // A null map is left out entirely, which the reader in initView treats as "no params".
        if (params != null) {
            intent.putExtra("params", params);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's own request code is handled, and only while a web callback is
        // pending.
        if (requestCode == 1111 && fileChooserCallback != null) {
            Uri[] result = null;
            // A cancelled pick, or a result with no data URI, is reported as null. The page then
            // sees that nothing was chosen.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
            fileChooserCallback.onReceiveValue(result);
            // The callback is cleared so a later chooser request does not answer a callback that
            // has already been used.
            fileChooserCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation stays inside the web history while there is one, and only closes the
        // activity at the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Body of onBackPressed for the around advice's closure ({@link EduH5ActivityClosure}). */
    static final void handleBackPress(EduH5Activity activity, JoinPoint joinPoint) {
        activity.onBackPressed();
    }
}
