/*
 * obtainWebView builds one WebView per manager and wires two clients. The WebViewClient keeps
 * navigation inside the view, and the inner WebChromeClient drives the progress bar and forwards
 * titles. The bar and the title listener are fields read at callback time, so setTitleListener may
 * be called before or after obtainWebView. loadUrl does nothing until obtainWebView has run.
 */
package com.calsalio.hetsettingsdk.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Makes and drives the WebView of the setting library's web pages (about, FAQ): JavaScript and
 * DOM storage on, the progress bar follows the load, and the page title goes to the
 * {@link TitleListener}.
 */
public class WebViewManager {

    private WebView webView;
    private ProgressBar progressBar;
    private TitleListener titleListener;

    /** Creates the WebView once; later calls return the same one. */
    public WebView obtainWebView(Context context, ProgressBar progressBar) {
        if (webView == null) {
            // The progress bar is captured only on first creation; a bar passed to later calls is
            // not used.
            this.progressBar = progressBar;
            webView = new WebView(context);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8");
            // A wide viewport with overview mode lays pages out at their declared width and zooms
            // out to fit the screen.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some HTTP content, such as images,
                // that the strict mode would block.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setWebViewClient(new HetWebViewClient());
            webView.setWebChromeClient(new ProgressChromeClient());
        }
        return webView;
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    /** Loads {@code url}; an empty one is ignored. Needs {@link #obtainWebView} first. */
    public void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                // At 100 the bar hides. Any lower value shows it again, so the next load brings it
                // back.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles are forwarded only while a listener is set; earlier titles are not replayed.
            if (titleListener != null) {
                titleListener.onReceivedTitle(view, title);
            }
        }
    }

    /** Receives the title of each page the WebView loads. */
    public interface TitleListener {
        void onReceivedTitle(WebView view, String title);
    }

    /**
     * Keeps every link inside this WebView; subclasses may rewrite the URL first.
     */
    public static class HetWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this view and returning true keeps links from opening in another
            // app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }
}
