/*
 * Hosts an education web page in an X5 WebView and serves its JavaScript bridge. Callers start it
 * with launch, passing a URL, a title and optional query params as intent extras. initView
 * configures the WebView and reads those extras. initData then attaches an EduH5ProxyBridge as
 * "bindJavaScript" and calls loadCurrentUrl, which resolves a relative route against the edu host
 * and appends the params. Image file chooser requests go to the system picker, and Back walks the
 * web history before closing the screen.
 */
package com.calsalio.agriculture.clientb.family.page;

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
import com.calsalio.agriculture.bean.edu.EduAuthBeanB;
import com.calsalio.agriculture.bridge.edu.EduBridgeListener;
import com.calsalio.agriculture.bridge.edu.EduH5ProxyBridge;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.education.EduAuthHelperB;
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

public class EduH5ActivityB extends BaseMvpActivity implements EduBridgeListener {

    /**
     * These extra keys are shared by launch and initView; the params extra uses the literal
     * "params" instead of a constant.
     */
    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";
    private X5WebView webView;
    /**
     * Set by onShowFileChooser. It must get exactly one onReceiveValue call, which
     * onActivityResult makes before clearing the field.
     */
    private ValueCallback<Uri[]> pendingFileCallback;
    /**
     * Starts as the raw url extra. loadCurrentUrl rewrites it in place into the absolute URL, with
     * its query, that is actually loaded.
     */
    private String currentUrl;
    private String title;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_edu_oldman_h5;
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
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Page scripts see ";isApp=0" appended to the stock user agent string.
        webSettings.setUserAgent(webSettings.getUserAgentString() + ";isApp=0");
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Mixed content mode only exists from API 21, hence the version check. With NEVER_ALLOW,
        // an HTTPS page cannot load HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Remote debugging of page content is turned on only when the app is built debuggable, as
        // read from the ApplicationInfo flags.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, final String url) {
                super.onPageFinished(webView, url);
                String title = webView.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    url.contains(title);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // the default handling cancels the load on certificate errors
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                boolean handled = false;
                if (acceptTypes != null) {
                    for (String acceptType : acceptTypes) {
                        Logc.log("acceptType = " + acceptType);
                        openFilePicker(acceptType);
                        handled |= "image/*".equals(acceptType);
                    }
                }

                // Returning true tells the WebView that the app now owns filePathCallback and will
                // answer it in onActivityResult.
                if (handled) {
                    EduH5ActivityB.this.pendingFileCallback = filePathCallback;
                    return true;
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });

        // initData reads currentUrl and params, so both must be set here before it runs.
        currentUrl = getIntent().getStringExtra(URL_KEY);
        title = getIntent().getStringExtra(TITLE_KEY);

        Serializable serializableExtra = getIntent().getSerializableExtra("params");
        if (serializableExtra != null) {
            // This unchecked cast relies on launch putting a HashMap<String, String> under
            // "params".
            this.params = (HashMap<String, String>) serializableExtra;
        }
    }

    private void openFilePicker(String acceptType) {
        switch (acceptType) {
            case "image/*": {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1111);
                break;
            }
        }
    }

    /**
     * Extra query parameters from launch; the field is null when none were passed.
     */
    private HashMap<String, String> params;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111 && pendingFileCallback != null) {
            // A cancelled pick, a missing intent or a null data Uri all give null, which the
            // WebView treats as no file chosen. Otherwise the callback gets a one-element array.
            Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
            pendingFileCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
            // Clearing the field means a later result cannot answer the same callback twice.
            pendingFileCallback = null;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initData() {
        super.initData();
        // The bridge gets this activity as both context and EduBridgeListener, so page requests
        // arrive in h5GetDataFromNative and the other overrides below. The token comes from
        // ThirdAppTokenHelper.
        EduH5ProxyBridge eduOldManProxyBridge = new EduH5ProxyBridge(this, this, webView, "YOUR_APP_ID", ThirdAppTokenHelper.getTeacherToken());
        // Exposes the bridge to page script as bindJavaScript. It is added before loadCurrentUrl
        // so the first page already sees it.
        webView.addJavascriptInterface(eduOldManProxyBridge, "bindJavaScript");

        loadCurrentUrl();
    }


    private void loadCurrentUrl() {
        // Nothing is loaded for a null or empty URL.
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }

        // A value without an http or https scheme is treated as a route inside the edu site and
        // becomes host + "/school/m/#" + route. For example, host H and route /home give
        // H/school/m/#/home.
        if (!currentUrl.startsWith("http://") && !currentUrl.startsWith("https://")) {
            EduAuthBeanB authBean = EduAuthHelperB.getInstance().getAuthBean();
            if (authBean == null) {
                // A relative route cannot be resolved without an auth bean, so a short toast is
                // shown and nothing loads.
                showShortToast("暂无权限~");
                return;
            }

            String domainName = authBean.getDomainName();
            SharePreferencesUtil.getInt(this, "host_type");

            currentUrl = String.format("%1$s/school/m/#%2$s", HostManager.getInstance().getEduHost(), currentUrl);

        }


        // Params extend an existing query with "&" or start one with "?". navBarHeight always
        // comes first, then each entry in HashMap iteration order, each followed by "&". For
        // example, a?x=1 with {k=v} and a nav bar height of 48 becomes a?x=1&navBarHeight=48&k=v.
        if (params != null && !params.isEmpty()) {

            if (currentUrl.contains("?")) {
                currentUrl = currentUrl.concat("&");
            } else {
                currentUrl = currentUrl.concat("?");
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("navBarHeight=").append(BarUtils.getNavBarHeight()).append("&");


            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                stringBuilder.append(stringStringEntry.getKey()).append("=").append(stringStringEntry.getValue()).append("&");
            }

            currentUrl = currentUrl.concat(stringBuilder.toString());
            // Drops the trailing "&". There is always at least one, because navBarHeight is always
            // appended.
            currentUrl = currentUrl.substring(0, currentUrl.length() - 1);

            webView.loadUrl(currentUrl);

        } else {
            // Without params the URL loads as it is, with no navBarHeight added.
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    public void h5GetDataFromNative(int id, String name, IH5CallBack iH5CallBack) {
        // A null callback is logged and ignored, since there is nowhere to send a result.
        if (iH5CallBack == null) {
            Logc.log("ih5CallBack is null!");
            return;
        }

        if ("campus://h5get/session/get".equals(name)) {
            // Answers the session request with the current auth bean serialized to JSON by Gson.
            iH5CallBack.onSucess(GsonUtil.getInstance().toJson(EduAuthHelperB.getInstance().getAuthBean()));
        } else if ("campus://h5get/version/get".equals(name)) {


        }
    }

    @Override
    public void onLoadH5Failed(int i, String s) {

    }

    @Override
    public void send(String s, IMethodCallBack iMethodCallBack) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadPageSucess() {

    }

    @Override
    public void h5SendDataToNative(int id, String function, String params, IH5CallBack callBack) {

    }

    @Override
    public void showToast(String str, String successColor, String titlerColor, String mTitleColor, String mStrokeColor, IH5UiCallBack callBack) {

    }

    @Override
    public void hideToast() {
    }

    @Override
    public void onWebViewCreate() {
    }

    @Override
    public void onWebViewShow() {
    }

    @Override
    public void setNavigationBarLeftBarButtonItems(String title, IH5UiCallBack callBack) {
    }

    @Override
    public void setNavigationBarRightBarButtonItems(String title, IH5UiCallBack callBack) {
    }

    @Override
    public void setNavigationBarButton(String leftTitle, String rightTitle, IH5UiCallBack callBack) {
    }

    @Override
    public void setNavigationBarTitle(String title, String type, String url, String jsonUrl, IH5UiCallBack callBack) {
    }

    @Override
    public void setNavigationBarMenuItem(String backgroundColor, String textColor, IH5UiCallBack callBack) {
    }

    @Override
    public void setTitle(String strTitle) {
    }

    @Override
    public void showAlertView(String strMsg, String strBtn1, String strBtn2, String strBtn3, String mTitleColor, String cancelColor, String footerBgColor, IH5UiCallBack callBack) {
    }

    @Override
    public void showActionSheet(String strCancel, String strSubTitle, String strData, IH5UiCallBack callBack) {
    }

    @Override
    public void showShareActionSheet(String strSubTitle, String backgroundColor, boolean isHorLayout, String strData, IH5UiCallBack callBack) {
    }

    @Override
    public String getModeJson() {
        return null;
    }

    @Override
    public void tips(String msg) {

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
    protected BasePresenter createPresenter() {
        // No presenter is created; this screen's work goes through the WebView and the bridge.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first pops the WebView history and only closes the activity when no history is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Callers pass an absolute URL or an edu route, a title for the title bar, and optional
     * params. When params is not null it travels as the serialized "params" extra that initView
     * reads back.
     */
    public static void launch(Context context, String url, HashMap<String, String> params,
                              String title) {
        Intent intent = new Intent(context, EduH5ActivityB.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        if (params != null) {
            intent.putExtra("params", params);
        }
        context.startActivity(intent);
    }

    /** Body of onBackPressed for the around advice's closure ({@link EduH5ActivityClosure}). */
    static final void goBackOrFinish(EduH5ActivityB activity, JoinPoint joinPoint) {
        // Delegates to onBackPressed, so it follows the same history-first rule.
        activity.onBackPressed();
    }
}
