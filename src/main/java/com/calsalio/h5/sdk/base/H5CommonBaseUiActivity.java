/*
 * An abstract Android activity that builds its whole screen in code: a full-size X5 WebView with a
 * custom title bar laid over its top edge, both inside one RelativeLayout. onCreate removes the
 * window title and, from KitKat on, makes the status bar translucent, all before super.onCreate.
 * It then runs handleTitleBar, which creates the views, sets them as content and finally calls the
 * subclass hook initCustomTitleConfig. The back key walks back through the WebView's history while
 * it has one, and onDestroy clears the layout and destroys the WebView. The start field holds a
 * timestamp that printDownTime uses to log elapsed load time.
 */
package com.calsalio.h5.sdk.base;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.h5.sdk.widget.HetH5CustomTitle;
import com.calsalio.log.Logc;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;

public abstract class H5CommonBaseUiActivity extends HetBaseActivity {
    public  HetH5CustomTitle mCustomTitle;

    /**
     * 被加载的web View
     */
    protected WebView mWebView ;
    private RelativeLayout relativeLayout;
    private int titleHeight;
    private int topPpadding;
    protected long start = System.currentTimeMillis();

    private void handleTitleBar() {
        // The title height is 50 dp in pixels. From KitKat on, the status bar height is added to
        // it and also used as top padding, so the title's content sits below the translucent
        // status bar. For example, density 3 gives 150 px, and a 72 px status bar makes the bar
        // 222 px tall.
        titleHeight = (int)(50*getResources().getDisplayMetrics().density);
        topPpadding=0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topPpadding = ScreenUtils.getStatusBarHeight(this);
            titleHeight+=topPpadding;
        }
        relativeLayout = new RelativeLayout(this);
        mWebView = new WebView(getApplicationContext());
        if (mWebView.getSettings() != null) {
            // Text zoom is fixed at 100 percent, so the system font-size setting does not rescale
            // page text.
            mWebView.getSettings().setTextZoom(100);
            String webUA = mWebView.getSettings().getUserAgentString();
            // The check is case-sensitive, so an agent that contains only "Android" still gets
            // ";android " plus the OS release appended. An agent that already contains the
            // lowercase word is left unchanged.
            if (!webUA.contains("android")) {
                webUA = webUA + ";android " + Build.VERSION.RELEASE;
                mWebView.getSettings().setUserAgentString(webUA);
            }
        }
        mWebView.setFocusable(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The WebView is added first and fills the parent. The RelativeLayout draws children in
        // the order they were added, so the title added afterwards covers the top of the page.
        relativeLayout.addView(mWebView, layoutParams);


        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }

        mCustomTitle=new HetH5CustomTitle(this);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        mCustomTitle.setLayoutParams(layoutParams2);
        mCustomTitle.setClipToPadding(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mCustomTitle.setPadding(0, topPpadding, 0, 0);
        }

        else mCustomTitle.setPadding(0, 0, 0, 0);
        relativeLayout.addView(mCustomTitle);

        // initCustomTitleConfig runs only after setContentView, so a subclass can rely on
        // mCustomTitle and mWebView both existing and being attached.
        setContentView(relativeLayout);
        //初始化标题config
        initCustomTitleConfig();
    }

    protected abstract void initCustomTitleConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set. It therefore comes ahead of
        // super.onCreate and ahead of the setContentView inside handleTitleBar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        // start is taken again here, so printDownTime measures from onCreate rather than from when
        // the object was constructed.
        start = System.currentTimeMillis();
        handleTitleBar();
        mContext = this;
        ScreenUtils.setScreenOrientation(this, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The layout's children are removed before the WebView is destroyed.
        if (relativeLayout != null)
            relativeLayout.removeAllViews();

        if (mWebView != null) {
            // The JavaScript interface named "bindJavaScript" is removed before destroy. mWebView
            // is then set to null, so a later onKeyDown skips the history branch and falls through
            // to the default handling.
            mWebView.removeJavascriptInterface("bindJavaScript");
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the page has history to return to. Otherwise default
        // handling applies, which normally finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            // 返回前一个页面
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void printDownTime() {
        Logc.debug("===加载JS耗时:" + (System.currentTimeMillis() - start) + "毫秒");
    }
}
