/*
 * Creates and reuses one configured WebView per manager instance for login pages. A progress bar
 * tracks loading, and an optional listener receives page titles. getInstance must run first: it
 * builds the view, installs HetWebViewClient and the inner WebChromeClient, and stores the
 * progress bar. loadUrl, webViewGoBack and the progress updates all rely on that. Navigation is
 * limited to the app's own host, and back presses walk the page history before closing the
 * activity.
 */
package com.calsalio.hetloginbizsdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calsalio.basic.constact.AppGlobalHost;

/**
 * 类似单例的WebView
 */

@SuppressLint("SetJavaScriptEnabled")
public class LoginWebViewManager {


    /**
     * Held per manager instance, although creation locks on the class, so separate managers each
     * build their own view.
     */
    private WebView webView;


    private OnReceivedTitleListener mTitleListener;
    private ProgressBar mProgressBar;


    //WebView只创建一次,之后复用
    public WebView getInstance(Context context, ProgressBar progressBar) {
        // The context and progress bar are used only on the first call. Later calls return the
        // existing view and keep the first bar.
        if (webView == null) {
            synchronized (LoginWebViewManager.class) {
                if (webView == null) {
                    webView = new WebView(context);
                    webView.setWebViewClient(new HetWebViewClient());
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                    WebSettings webSettings = webView.getSettings();
                    //是否支持JavaScript;
                    webSettings.setJavaScriptEnabled(true);
                    // 优先使用缓存
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setDatabaseEnabled(true);
                    // App cache files go under the app's private files directory.
                    webSettings.setAppCachePath(context.getFilesDir().getAbsolutePath());
                    webSettings.setAppCacheEnabled(true);
                    // Set only while the view is built, so progress updates always drive the bar
                    // passed to the first getInstance call.
                    mProgressBar = progressBar;
                }
            }
        }
        return webView;
    }


    public void loadUrl(String url) {
        webView.loadUrl(url);
    }


    public void registTitleListener(OnReceivedTitleListener titleListener) {
        mTitleListener = titleListener;
    }


    public void webViewGoBack(Activity activity, int inAnim, int outAnim) {
        // Back walks the page history first. Only when no history is left does it close the
        // activity and apply the given transition animations.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
            activity.overridePendingTransition(inAnim, outAnim);
        }
    }

    public interface OnReceivedTitleListener {
        void onReceivedTitle(WebView view, String title);
    }

    public static class HetWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //只在内部加载与应用主机相同的链接,其他链接一律拦截
            Uri uri = Uri.parse(url);

            // Always returns true, so the WebView never follows a link on its own. A link whose
            // host matches the host parsed from AppGlobalHost is loaded again explicitly, and any
            // other link, including one with no host, is dropped.
            if (Uri.parse(AppGlobalHost.getHost()).getHost().equals(uri.getHost())) {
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

        /**
         * 该类主要的作用是截取【Loading进度】以及【Title标题】*/


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again if it was hidden, so the bar
            // reappears for each new load.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }


                mProgressBar.setProgress(newProgress);
                mProgressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title listener is optional; titles are dropped until registTitleListener sets
            // one.
            if (mTitleListener != null) {
                mTitleListener.onReceivedTitle(view, title);
            }
            super.onReceivedTitle(view, title);
        }
    }
}
