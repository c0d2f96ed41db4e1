/*
 * Every constructor calls the same initSettings after super, so a view built in code and one
 * inflated from XML get identical settings. initSettings changes settings only; no clients, URLs
 * or JavaScript interfaces are set here.
 */
package com.calsalio.h5.sdk.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The Tencent X5 web view the H5 screens use (falls back to the system WebView where the X5
 * core is absent), set up for pages that call the app: JavaScript, DOM storage, UTF-8, wide
 * viewport, no zoom buttons. Usable from code and from layouts.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        WebSettings settings = getSettings();
        // On null settings the method returns early, so construction still finishes with the
        // core's defaults.
        if (settings == null) {
            return;
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        // A wide viewport plus overview mode lays the page out at the width its viewport meta tag
        // asks for, then zooms out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        // Compatibility mode lets an https page load some http content, such as images, as the
        // platform defines that mode.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // LOAD_DEFAULT uses cached copies according to their HTTP cache headers.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
