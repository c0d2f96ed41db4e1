/*
 * Builds and configures one WebView per manager instance, then loads either a web address or a raw
 * HTML string into it. createWebView must run first: it creates the view, installs the
 * host-filtering page client and the progress/title chrome client, and stores the progress bar
 * that the chrome client later drives. load sets the loadingHtml flag, and the chrome client reads
 * that flag to decide whether page titles reach the listener registered through setTitleListener.
 */
package com.calsalio.message.sdk.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.message.sdk.constant.MessageConstant;

public class WebViewManager {

    private WebView webView;
    private WebSettings settings;
    private WebViewTitleListener titleListener;
    private ProgressBar progressBar;
    /**
     * Set to true when load receives an inline HTML string and to false when it receives an
     * http(s) address. While it is true, onReceivedTitle does not forward titles to the listener.
     */
    private boolean loadingHtml = false;

    @TargetApi(21)
    public WebView createWebView(Context context, ProgressBar progressBar) {

        // Double-checked creation, locked on the class, so every manager instance shares the same
        // lock. A second call on the same manager returns the existing view and ignores the new
        // context and progress bar, because progressBar is only assigned inside this block.
        if (this.webView == null) {
            synchronized (WebViewManager.class) {
                if (this.webView == null) {

                    this.webView = new WebView(context);
                    this.webView.setWebViewClient(new HetWebViewClient());
                    this.webView.setWebChromeClient(new WebChromeClient());

                    //滚动条样式
                    this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                    this.settings = this.webView.getSettings();

                    settings.setDomStorageEnabled(true);//开启DOM存储

                    settings.setAllowFileAccess(true);
                    settings.setAppCacheEnabled(true);//允许缓存

                    settings.setJavaScriptEnabled(true);//支持js
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    settings.setDatabaseEnabled(true);//开启数据库
                    settings.setLoadsImagesAutomatically(true); //支持自动加载图片
                    settings.setDefaultTextEncodingName("utf-8");

                    String cacheDirPath = context.getFilesDir().getAbsolutePath() + MessageConstant.WEBVIEW_CACHE_DIR; // 缓存文件夹
                    settings.setAppCachePath(cacheDirPath); // 设置“应用程序缓存”内容的存储路径

                    if (Build.VERSION.SDK_INT >= 21) {
                        //混合模式
                        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    }

                    this.progressBar = progressBar;
                }
            }
        }

        return webView;
    }


    public void setTitleListener(WebViewTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void load(String url) {
        // A null or empty argument loads nothing and leaves loadingHtml as it was.
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                loadingHtml = true;
                webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
            } else {
                loadingHtml = false;

                // These viewport settings are applied only on network loads and are never reset,
                // so they stay in effect for a later HTML load on the same view.
                settings.setUseWideViewPort(true); //设置webview推荐使用的窗口，使html界面自适应屏幕
                settings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
                webView.loadUrl(url);
            }
        }
    }

    //统一处理后退逻辑
    public void goBackOrFinish(Activity activity, int in, int out) {
        // Back first walks the WebView history. Only when there is no history does it finish the
        // activity and apply the given enter and exit animation resources.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
            activity.overridePendingTransition(in, out);
        }
    }

    public static class HetWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is consumed by returning true. The URL is loaded in this view only
            // when its host equals the host of AppGlobalHost.getHost(), so links to any other host
            // do nothing. A URL with no host, such as "mailto:x", gives a null host, fails the
            // equals check and is ignored.
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (Uri.parse(AppGlobalHost.getHost()).getHost().equals(host)) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }


    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again if it was hidden and sets
            // its level, so a new load after completion makes the bar reappear.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完成
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);//设置进度值
                progressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles are passed on only when a listener is set and the current content was loaded
            // from an address, not from an HTML string.
            if (titleListener != null && !loadingHtml) {
                titleListener.onReceivedTitle(view, title);
            }

            super.onReceivedTitle(view, title);
        }

    }

    /**
     * Callback for page titles taken from the chrome client; it is not called while inline HTML is
     * shown.
     */
    public interface WebViewTitleListener {
        void onReceivedTitle(WebView view, String title);
    }

}
