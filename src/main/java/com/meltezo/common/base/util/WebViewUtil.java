/*
 * Prepares a WebView for the app's pages: no HTTP cache, JavaScript and DOM storage on, page
 * scaled to the view width with zoom off, and hardware-layer rendering. It also installs a
 * WebViewClient that shows an AlertDialog on an SSL error and lets the user continue or stop the
 * load. The Activity argument is only the context for that dialog, so it must still be showing
 * when an SSL error arrives.
 */
package com.meltezo.common.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltezo.common.R;

public class WebViewUtil {
    /**
     * 初始化webView
     */
    public static void initWebView(final Activity activity, WebView mWebView) {
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        // GBK is used only for pages that do not declare their own charset.
        webSettings.setDefaultTextEncodingName("GBK"); //设置字符编码
        // Every load goes to the network; the app cache and DOM storage set below are separate
        // from this HTTP cache setting.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setJavaScriptEnabled(true);// 设置是否允许执行JS脚本，默认为false
        webSettings.setSupportZoom(false);// 设置是否支持变焦
        webSettings.setBuiltInZoomControls(false);//设置是否启用缩放
        // Wide viewport together with overview mode makes pages lay out at their own width and
        // then scale down to fit the view.
        webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        webSettings.setAppCacheEnabled(true); // 设置是否开启应用缓存
        webSettings.setDomStorageEnabled(true); // 设置是否开启DOM存储

        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // setMixedContentMode exists only from API 21, so the guard keeps older devices from
        // calling a missing method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The handler stays pending until a dialog button is tapped: proceed resumes the load and
        // cancel aborts it.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                //设置手动处理ssl证书问题
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.c_ssl_err_msg);
                builder.setPositiveButton(R.string.c_continue_txt, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(R.string.c_cancel, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                // The dialog is cancelable by default, so dismissing it with Back calls neither
                // proceed nor cancel.
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }
}
