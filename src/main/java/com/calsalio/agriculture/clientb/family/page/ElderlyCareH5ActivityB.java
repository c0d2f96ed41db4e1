/*
 * Hosts an elderly-care web page in an X5 WebView, with a JavaScript bridge through which the page
 * can ask native code for a host and an access token. start packs the URL, title and optional
 * query parameters into an Intent, and initView configures the WebView and reads those extras.
 * initTitleView shows the title, and initData registers the bridge and loads the URL if the
 * network is up. loadUrl turns relative paths into absolute ones on the elder host and appends
 * navBarHeight plus the extra parameters. File uploads run through onShowFileChooser, a photo
 * flow, onActivityResult and image compression, and filePathCallback is the state shared along
 * that path.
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

import androidx.annotation.Nullable;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.bridge.edu.EduBridgeListener;
import com.calsalio.agriculture.bridge.edu.EduH5ProxyBridge;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.utils.BarUtils;
import com.calsalio.agriculture.utils.FilePathUtil;
import com.calsalio.agriculture.utils.PermissionUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.log.Logc;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.aspectj.lang.JoinPoint;

public class ElderlyCareH5ActivityB extends BaseMvpActivity implements EduBridgeListener {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    private X5WebView webView;
    private String url;
    private String title;
    /**
     * Pending file-chooser callback from the page. Because onShowFileChooser returns true, every
     * later path must hand it a value, where null means cancelled.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Extra query parameters from the Intent, appended by loadUrl. It is null when start was
     * called without them.
     */
    private HashMap<String, String> extraParams;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_edu_oldman_h5;
    }

    @Override
    protected void initData() {
        super.initData();

        // The bridge gets this activity as both context and listener, plus the WebView, so webView
        // must already have been found in initView. Page scripts reach it under the name
        // "bindJavaScript".
        EduH5ProxyBridge pb = new EduH5ProxyBridge(this, this, webView, "YOUR_THIRD_APP_ID", ThirdAppTokenHelper.getYangLaoTokenB());
        webView.addJavascriptInterface(pb, "bindJavaScript");

        // When offline, the bridge stays registered but no page is loaded, and only a toast is
        // shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showShortToast(getResources().getString(R.string.no_network_view_hint));
            return;
        }

        loadUrl();
    }

    private void loadUrl() {
        // With no URL in the Intent, the WebView stays blank.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A relative path gets the elder host prepended; for example, "/care/home" becomes the
        // host string followed by "/care/home".
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = getBaseUrl() + url;
        }

        if (extraParams != null && !extraParams.isEmpty()) {
            // Picks the separator so an existing query string is extended rather than started a
            // second time.
            if (url.contains("?")) {
                url = url.concat("&");
            } else {
                url = url.concat("?");
            }

            // navBarHeight is sent only when extra parameters exist; without them the URL is
            // loaded unchanged.
            url = url.concat("navBarHeight=").concat(String.valueOf(BarUtils.getNavBarHeight())).concat("&");
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                url = url.concat(entry.getKey()).concat("=").concat(entry.getValue()).concat("&");
            }
            // Every pair ends with "&", so the last one is dropped. For example, "h/p" with {a=1}
            // and height 48 becomes "h/p?navBarHeight=48&a=1". Keys and values are concatenated as
            // given, in HashMap iteration order.
            url = url.substring(0, url.length() - 1);

            webView.loadUrl(url);
            return;
        }

        webView.loadUrl(url);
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

    public static void start(Context context, String url, HashMap<String, String> params, String title) {
        Intent intent = new Intent(context, ElderlyCareH5ActivityB.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // The "params" extra is written only when params is non-null, so initView leaves
        // extraParams null otherwise. HashMap is Serializable, which lets it travel as an Intent
        // extra.
        if (params != null) {
            intent.putExtra("params", params);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View view) {
        super.initView(view);

        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the bridge added in initData to be reachable from the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true); //设置适应Html5
        // 2: no cache
        webSettings.setCacheMode(2);

        if (Build.VERSION.SDK_INT >= 21) {
            // never allow mixed content
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        }

        // Web contents debugging is enabled only when the app's debuggable flag is set.
        X5WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                String webViewTitle = webView.getTitle();
                if (!TextUtils.isEmpty(webViewTitle)) {
                    s.contains(webViewTitle);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load rather than proceeding.
                sslErrorHandler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept so that onActivityResult or processSelectedFile can
                // complete it later, since returning true below makes this activity responsible
                // for answering the page.
                ElderlyCareH5ActivityB.this.filePathCallback = filePathCallback;
                List<String> acceptType = Arrays.asList(fileChooserParams.getAcceptTypes());
                checkFileChooserPermission(acceptType);
                return true;
            }
        });

        // Extras are read after the WebView is configured; url and title are then used by loadUrl
        // and initTitleView.
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        Serializable extra = getIntent().getSerializableExtra("params");
        if (extra != null) {
            // Unchecked cast that relies on start storing a HashMap<String, String> under
            // "params".
            extraParams = (HashMap<String, String>) extra;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result still answers the page with null, so its file input can be
        // used again.
        if (resultCode != RESULT_OK) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            return;
        } else if (filePathCallback == null) {
            return;
        }


        // Only request code 1 with an avatar URI from HetAvatarManager is processed. Any other
        // code, or a missing URI, falls through and answers the page with null.
        switch (requestCode) {
            case 1: {
                if (HetAvatarManager.mAvatarUri != null) {
                    processSelectedFile(HetAvatarManager.mAvatarUri);
                    return;
                }
                break;
            }
        }

        filePathCallback.onReceiveValue(null);
    }

    private void processSelectedFile(@NotNull Uri uri) {
        // The content URI is resolved to a file path first; if there is none, the page is answered
        // with null straight away.
        String filePath = FilePathUtil.getPath(this, uri);
        if (filePath == null) {
            filePathCallback.onReceiveValue(null);
            return;
        }

        // Compression completes asynchronously, and its callbacks check filePathCallback again
        // before answering with the compressed file's URI or with null.
        FilePathUtil.compressImage(this, filePath, new FilePathUtil.CompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                Uri compressUri = Uri.fromFile(file);
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(new Uri[]{compressUri});
                }
            }

            @Override
            public void onError(Throwable e) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
            }
        });
    }

    private void checkFileChooserPermission(List<String> accept) {
        if (accept.contains("image/*")) {
            PermissionUtil.takePhotoWithPermission(this);
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
    }

    @NotNull
    private String getBaseUrl() {
        // The elder host is used both to make relative URLs absolute and as baseUrl in the token
        // reply to the page.
        return HostManager.getInstance().getElderHost();
    }


    @Override
    public void onBackPressed() {
        // Back navigates the web history first and closes the activity only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public int getStateHeight() {
        // Reports no status bar or title height to the bridge.
        return 0;
    }

    @Override
    public int getTitleHeight() {
        return 0;
    }

    /**
     * These bridge callbacks do nothing on this screen, so page requests for refresh, titles,
     * toasts, alerts, action sheets, sharing and navigation bar changes have no native effect.
     */
    @Override
    public void onWebViewCreate() {

    }

    @Override
    public void onWebViewShow() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void h5GetDataFromNative(int i, String s, IH5CallBack ih5CallBack) {
        // Without a callback there is nowhere to send a reply, so the request is only logged.
        if (ih5CallBack == null) {
            Logc.error("ih5CallBack is null!");
            return;
        }
        // Only this token request is answered; any other request string gets no callback. The
        // reply is JSON of the form {"baseUrl":"<host>","accessToken":"<token>"}, built by string
        // concatenation.
        if ("het://h5get/common/getYanglaoToken".equals(s)) {
            String result = "{\"baseUrl\":\"" + getBaseUrl() + "\"," + "\"accessToken\":\"" + ThirdAppTokenHelper.getYangLaoTokenB() + "\"}";
            ih5CallBack.onSucess(result);
        }

    }

    @Override
    public void h5SendDataToNative(int i, String s, String s1, IH5CallBack ih5CallBack) {

    }

    @Override
    public String getModeJson() {
        return null;
    }

    @Override
    public void tips(String s) {

    }

    @Override
    public void hideToast() {

    }

    @Override
    public void loadPageSucess() {

    }

    @Override
    public void onLoadH5Failed(int i, String s) {

    }

    @Override
    public void send(String s, IMethodCallBack iMethodCallBack) {

    }

    @Override
    public void setTitle(String s) {

    }

    @Override
    public void showActionSheet(String s, String s1, String s2, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void showAlertView(String s, String s1, String s2, String s3, String s4, String s5, String s6, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void showToast(String s, String s1, String s2, String s3, String s4, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarTitle(String s, String s1, String s2, String s3, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarMenuItem(String s, String s1, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarRightBarButtonItems(String s, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarLeftBarButtonItems(String s, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarButton(String s, String s1, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void showShareActionSheet(String s, String s1, boolean b, String s2, IH5UiCallBack ih5UiCallBack) {

    }

    /** Body of onBackPressed for the around advice's closure ({@link ElderlyCareH5ActivityClosure}). */
    static final void handleBackPress(ElderlyCareH5ActivityB activity, JoinPoint joinPoint) {
        activity.onBackPressed();
    }

    /** Body of onActivityResult for the around advice's closure ({@link ElderlyCareH5ActivityIntentClosure}). */
    static final void handleActivityResult(ElderlyCareH5ActivityB activity, int requestCode, int resultCode,
                                           Intent data, JoinPoint joinPoint) {
        activity.onActivityResult(requestCode, resultCode, data);
    }
}
