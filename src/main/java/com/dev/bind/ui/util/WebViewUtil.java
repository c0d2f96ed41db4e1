/*
 * Prepares a WebView for help pages. The pages may use JavaScript and DOM storage, and wide pages
 * are scaled to fit the screen with zoom turned off.
 */
package com.dev.bind.ui.util;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up the WebViews that show a product's guide and failure help pages.
 */
public class WebViewUtil {

    public static void setup(Activity activity, WebView webView) {
        // A null view is ignored, so callers may pass a view they failed to find.
        if (webView == null) {
            return;
        }
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The wide viewport together with overview mode makes a page shrink to the view's width
        // instead of opening zoomed in.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Links open inside the page rather than in an outside browser.
        webView.setWebViewClient(new WebViewClient());
    }
}
