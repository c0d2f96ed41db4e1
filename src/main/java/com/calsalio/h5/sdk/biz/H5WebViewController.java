/*
 * Wraps an X5 (Tencent smtt) WebView that shows H5 pages. setupWebView installs the client fields,
 * the JavaScript settings, the bridge interfaces and the optional cache. Each load goes through
 * loadUrlWithHistoryOption, which records currentUrl and resets loadSuccess. The WebViewClient
 * then sends pay, pay-result and tel: links to intents, and reports errors to errorCallback or to
 * a retry dialog that reloads currentUrl. The chrome client calls bridgeInterface.onWebViewShow
 * when an error-free load reaches 100%. Call order matters: the native bridge must be supplied
 * before setupWebView registers it, and setupWebView must run before the first load.
 */
package com.calsalio.h5.sdk.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.utils.CommonUtil;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import rx.functions.Action4;

/**
 * Controller logic for the WebView. It takes care of adding JS interfaces
 * and configuring the webview.
 */
public class H5WebViewController {
    private final String logTag = HetH5SdkBaseManager.logTagPrefix + H5WebViewController.class.getSimpleName();


    private WebView webView;
    private Activity activity;
    /**
     * Stays null with the three-argument constructor until setNativeBridge is called, and
     * setupWebView registers whatever this holds at that moment.
     */
    private H5NativeBridge nativeBridge;

    private IH5BridgeInterface bridgeInterface;

    private CommonDialog errorDialog;

    private WebSettings webSettings;

    private boolean settingsApplied = false;

    /**
     * Each load resets this to true and onReceivedError clears it. While it is false, reaching
     * 100% progress does not count as the page being shown.
     */
    private boolean loadSuccess = true;


    /**
     * When set, this replaces the built-in retry dialog on load errors.
     */
    private Action4<WebView, Integer, String, String> errorCallback = null;


    /**
     * configure webView
     */
    public H5WebViewController(Activity activity, WebView webView,
                               IH5BridgeInterface bridgeInterface) {
        // webView and bridgeInterface are required, but activity is not checked here.
        if (webView == null) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.webView = webView;

        if (bridgeInterface == null) {
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        }

        this.bridgeInterface = bridgeInterface;
        this.activity = activity;

        // Both flags start fresh, so the first error-free load to reach 100% triggers
        // onWebViewShow.
        loadSuccess = true;
        progressShown = false;
    }

    /**
     * configure webView
     */
    public H5WebViewController(Activity activity, WebView webView,
                               H5NativeBridge nativeBridge, IH5BridgeInterface bridgeInterface) {
        if (webView == null) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.webView = webView;

        if (nativeBridge == null) {
            throw new IllegalArgumentException("h5NativeBridge instance is null...");
        }

        this.nativeBridge = nativeBridge;

        if (bridgeInterface == null) {
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        }

        this.bridgeInterface = bridgeInterface;
        this.activity = activity;

        loadSuccess = true;
        progressShown = false;
    }

    /**
     * A new dialog is built on every reported error. Back dismisses it and finishes the activity.
     * Retry dismisses it and reloads the last URL through loadUrl, which also resets loadSuccess.
     */
    private void showLoadFailedDialog() {
        errorDialog = new CommonDialog(activity);
        String message = activity.getString(R.string.common_h5_loading_url_failed_message);
        errorDialog.setTitle(message);
        errorDialog.setConfirmText(activity.getString(R.string.common_h5_loading_url_failed_btn_again));
        errorDialog.setMessage("");
        errorDialog.setCancelText(activity.getString(R.string.common_h5_loading_url_failed_btn_back));
        errorDialog.setCanceledOnTouchOutside(false);

        errorDialog.setClickListener( new BaseDialog.ClickListener() {

            @Override
            public void onCancelClick() {
                if (errorDialog != null) {
                    errorDialog.dismiss();
                    errorDialog = null;
                }

                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onConfirmClick(String... mlist) {
                if (errorDialog != null) {
                    errorDialog.dismiss();
                    errorDialog = null;
                }
                // Retry does nothing when no URL has been loaded yet.
                if (!TextUtils.isEmpty(currentUrl)) {
                    loadUrl(currentUrl);
                }
            }
        });

        errorDialog.show();

    }

    public WebView getWebView() {
        return this.webView;
    }


    /**
     * UrlInterceptListener
     */
    public interface UrlInterceptListener {
        boolean shouldIntercept(String url);
    }

    public UrlInterceptListener interceptListener;


    /**
     * Last URL handed to a load call, reused by the retry button.
     */
    private String currentUrl;


    /**
     * Only the constructors reset this, so onWebViewShow fires at most once per controller,
     * whatever later loads do.
     */
    private boolean progressShown = false;


    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Logc.error(logTag, errorCode + failingUrl);
            // The load is marked failed before it is reported, so the later 100% progress callback
            // skips onWebViewShow.
            loadSuccess = false;

            if (errorCallback != null) {
                errorCallback.call(webView, errorCode, description, failingUrl);
            } else {
                showLoadFailedDialog();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView,
                                       final SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every SSL error cancels the request, so a page with certificate problems does not
            // load.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL is left to the WebView; returning false means the URL is not overridden.
            if (url == null)
                return false;
            Logc.debug("shouldOverrideUrlLoading " + url);
            //处理微信支付
            try {
                if (url.startsWith("weixin://wap/pay?")) {
                    Logc.debug("跳转微信支付 " + url);
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                } else if (url.contains("hetpaysuccess") || url.contains("hetpayfail")) {
                    //处理支付结果
                    openPayResultAndFinish(url);
                    return true;
                }
                //拦截电话号码
                else if(url.contains("tel:")){
                    dial(url);
                    return true;
                }
            } catch (Exception e) {
                return true;
            }


            // Only URLs not routed above reach the optional listener, and its answer is returned
            // as is; with no listener the superclass decides.
            if (interceptListener != null) {
                return interceptListener.shouldIntercept(url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    };

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView w) {
            Logc.info(logTag, "webview is close");

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // History is cleared on the first progress callback after a load that asked for it,
            // once there is something to go back to. The flag is also dropped at 100%, so a page
            // with no back entry does not carry it into the next load.
            if (clearHistoryPending && webView.canGoBack()) {
                if (H5WebViewController.this.webView != null) {
                    H5WebViewController.this.webView.clearHistory();
                } else {
                    Logc.debug("Something's up. WebView is null!");
                }
                clearHistoryPending = false;
            }

            if (progress == 100) {
                clearHistoryPending = false;
                // onWebViewShow fires only for a load that reached 100% with no reported error,
                // and only if it has not fired before.
                if (loadSuccess && !progressShown) {
                    progressShown = true;
                    Logc.info(logTag, "webview loading progess=" + progress);
                    if (null != bridgeInterface) {
                        bridgeInterface.onWebViewShow();
                    }
                }
            }
        }
    };



    /**
     * save image to album
     */
    @SuppressWarnings("unused")
    private void saveImage(WebView.HitTestResult type) {
        // A null hit result, or one that is neither an image nor an image anchor, saves nothing.
        if (type == null) {
            return;
        }
        if (type.getType() == WebView.HitTestResult.IMAGE_TYPE
                || type.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 1 decodes the image at full resolution.
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            String pathStr = type.getExtra();

            if (!TextUtils.isEmpty(pathStr)) {
                pathStr = pathStr.replace("file://", "");
                int pngIndex = pathStr.lastIndexOf(".png");
                int imgIndex = pathStr.lastIndexOf(".img");
                if (pngIndex > 0 || imgIndex > 0) {
                    int extIndex = pngIndex > 0 ? pngIndex : imgIndex;
                    pathStr = pathStr.substring(0, extIndex + 4);

                }

            }
            Uri mUri = Uri.fromFile(new File(pathStr));
            InputStream is;
            try {
                is = activity.getContentResolver().openInputStream(mUri);
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                // The decoded bitmap is passed to CommonUtil.saveBitmapToAlbum with the activity.
                CommonUtil.saveBitmapToAlbum(bitmap, activity);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * loadUrlWithHistoryOption sets this after issuing the load, and the chrome client's progress
     * callbacks consume it.
     */
    boolean clearHistoryPending = false;

    /**
     * A plain load keeps the existing back history.
     */
    public synchronized void loadUrl(String url) {
        loadUrlWithHistoryOption(url, false);
    }

    /**
     * Load a url, optionally clearing the history once the page has loaded.
     */
    public synchronized void loadUrlWithHistoryOption(String url, boolean clearHistory) {

        // An empty or null URL throws. A null webView makes the call do nothing, and currentUrl is
        // not updated either.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("path is null");
        }
        if (webView != null) {
            Logc.info(logTag, "webview load url=" + url);
            this.currentUrl = url;
            loadSuccess = true;
            webView.loadUrl(url);
            clearHistoryPending = clearHistory;
        }
    }

    public void setNativeBridge(H5NativeBridge bridge) {
        this.nativeBridge = bridge;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        // Without this step neither client is installed, so error handling, URL routing and
        // onWebViewShow never happen.
        this.webSettings = this.webView.getSettings();
        webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:54.0) Gecko/20100101 Firefox/54.0");
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSavePassword(false);
        //注册js接口
        webView.addJavascriptInterface(nativeBridge, "bindJavaScript");
        webView.addJavascriptInterface(new HetEventTrack(), "hetEventTrack");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");

        // Remote content debugging follows the app's debuggable flag, and stays off when there is
        // no activity.
        WebView.setWebContentsDebuggingEnabled(activity != null
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.removeJavascriptInterface("accessibilityTraversal");


        // Returning true consumes every long press, so the WebView's default long-press handling,
        // such as text selection, does not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Pages are laid out at their declared viewport width and zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        /**
         * 开启缓存
         */
        configureCache(this.webSettings);

        settingsApplied = true;
    }


    /**
     * configure cache
     */
    private void configureCache(WebSettings settings) {
        // With caching off in WebviewCacheManager, the settings keep the WebView defaults. With it
        // on, LOAD_DEFAULT mode, DOM storage, database, app cache (in the H5FileUtils cache
        // directory) and file access are all enabled.
        if (WebviewCacheManager.getInstance().isCacheEnabled()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            //设置Application Caches缓存目录
            settings.setAppCachePath(H5FileUtils.getCacheDirPath(activity));

            settings.setAppCacheEnabled(true);
            settings.setAllowFileAccess(true);
        }

    }


    /**
     * set callback for error
     */
    public void setErrorCallback(Action4<WebView, Integer, String, String> errorCallback) {
        this.errorCallback = errorCallback;
    }


    public void setInterceptListener(UrlInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    /**
     * Opens the dialer with the number pre-filled instead of calling. The tel: URL from
     * shouldOverrideUrlLoading is passed in unchanged.
     */
    public void dial(String dialUri) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse(dialUri));
        if (activity != null) {
            activity.startActivity(dialIntent);
        }
    }

    /**
     * show dialog to confirm saving Image
     */
    private void showSaveImageDialog(final WebView.HitTestResult hitTestResult) {
        // Yes runs saveImage with the given hit result, and No only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.common_h5_dialog_msg))
                .setPositiveButton(activity.getString(R.string.common_h5_dialog_yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                saveImage(hitTestResult);
                            }
                        }
                )
                .setNegativeButton(activity.getString(R.string.common_h5_dialog_no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {

                            }
                        }
                );
        builder.show();
    }



    /**
     * 打开支付结果页并关闭当前页面
     */
    private void openPayResultAndFinish(String url) {
        // Hands the pay-result URL to whichever activity handles ACTION_VIEW for it, with
        // CLEAR_TOP. This activity then finishes, so the H5 page does not stay in the back stack.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

}
