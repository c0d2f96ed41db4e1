/*
 * Displays either the user agreement or the privacy policy in a WebView, chosen by the boolean
 * agreement extra that startPage puts on the intent. initView finds and configures the WebView.
 * initData then sets the title and loads a URL built from a host plus one of two fixed paths, so
 * initView has to run first. Navigations stay inside the same WebView, pages with certificate
 * errors are not loaded, and onDestroy detaches and destroys the WebView.
 */
package com.calsalio.agriculture.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.http.manager.HostManager;
import com.cyralio.base.R;

public class PrivacyH5Activity extends BaseMvpActivity {
    private WebView webView;
    public static final String USER_AGREEMENT_PATH = "/platformAdmin/digitalVillage-userAgreement/";
    public static final String PRIVACY_POLICY_PATH = "/platformAdmin/digitalVillage-privacypolicy/";
    /**
     * The URL and title extras are put on the intent, but the page chosen in initData depends only
     * on agreement.
     */
    public static void startPage(Context context, String cmpnameUrl, String titleUrl, boolean agreement) {
        Intent intent = new Intent(context, PrivacyH5Activity.class);
        intent.putExtra("cmpnameUrl", cmpnameUrl);
        intent.putExtra("titleurl", titleUrl);
        intent.putExtra("agreement", agreement);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: everything here is view setup and URL loading.
        return null;
    }

    @Override
    protected void initTitleView(TitleView mTitleView) {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_nong_h5_privacy_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        // Defaults to false, so an intent without the extra shows the privacy policy.
        boolean agreement = getIntent().getBooleanExtra("agreement", false);
        if (agreement) {
            mTitleView.setTitleText("用户协议");
        } else {
            mTitleView.setTitleText("隐私政策");
        }
        String url;
        if (agreement) {
            // The agreement page comes from the host that HostManager returns, while the policy
            // page below is derived from the global API host.
            url = HostManager.getInstance().getDpHostUrl() + USER_AGREEMENT_PATH;
        } else {
            String host = AppGlobalHost.getHost();
            // String.replace swaps every occurrence, not just the first; e.g. api.host becomes
            // cms.host, and a host without api is used unchanged.
            if (host.contains("api")) {
                host = host.replace("api", "cms");
            }
            url = host + PRIVACY_POLICY_PATH;
        }
        Log.i("jordan--1225", "jordan--1225--url=" + url);
        // webView is assigned in initView; if initData ran first this call would throw
        // NullPointerException.
        webView.loadUrl(url);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        webView = (WebView) findViewById(R.id.webview);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 设置webView的渲染
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Leaves HTTP errors to the default behaviour, so the page still shows whatever
                // the server returned.
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不加载页面
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                Log.i("webview", "onProgressChanged--->" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String url = webView.getUrl();
                url.contains(title);

            }
        });


        // 获取webSettings设置
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled, and together with DOM storage below this lets script-driven pages
        // run as they would in a browser.
        webSettings.setJavaScriptEnabled(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
//        设置是否使用window width
        webSettings.setUseWideViewPort(true);
        //使页面自适应屏幕大小显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
//        将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);
        //设置默认字符集(避免出现乱码)
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        // The cache is bypassed, so each visit fetches the current text from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks HTTP subresources on HTTPS pages on API 21 and above.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // 开启webView的远程调试
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

    }


    // 耗时日志由 ActivityAndFragmentLogAop 切面织入
    @Override
    protected void onDestroy() {
        // Failures during WebView cleanup are only printed, so super.onDestroy below still runs.
        try {
            if (webView != null) {
                // The WebView is detached from its parent before destroy, so the view hierarchy
                // does not keep holding a destroyed WebView.
                ViewParent parent = webView.getParent();
                if (parent != null)
                    ((ViewGroup) parent).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                // Clears the reference so the destroyed WebView is not used again and can be
                // collected.
                webView = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

}
