/*
 * Shows a web page inside an activity. The static starters put a title (resolved from a string
 * resource), a url and optionally a feedback flag into the intent. initView finds the container
 * and progress bar, then initParams builds a WebView through WebViewManager, adds it to the
 * container and loads the url after appendAppParam adds an isapp flag. A title reported by the
 * page replaces the one from the intent. Links opened inside the page go through the same flag
 * append and load in the same WebView, and Back walks the page history before leaving the
 * activity.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.manager.WebViewManager;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity;

import java.util.ArrayList;

public class HetSettingBaseWebViewActivity extends HetSettingBaseActivity {
    private FrameLayout container;
    private ProgressBar progressBar;
    private WebView webView;
    private String title;
    private String url;

    public static final String aboutUrl = "http://cms.acme.example/home-online/app/about.html?from=singlemessage&isappinstalled=1";
    public static final String faqUrl = "http://cms.acme.example/mobile/faq/questions.html";

    /**
     * @param isShowFeedBack webview界面右上角是否显示意见反馈文字
     */
    public static void startWithFeedback(Context context, int title, String url, boolean isShowFeedBack) {
        // The resource id is turned into text here, so the activity reads a plain string from the
        // "title" extra.
        Intent intent = new Intent(context, HetSettingBaseWebViewActivity.class);
        intent.putExtra("title", context.getResources().getString(title));
        intent.putExtra("url", url);
        intent.putExtra("isShowFeedBack", isShowFeedBack);
        context.startActivity(intent);
    }

    /**
     * @param title   标题
     */
    public static void start(Context context, int title, String url) {
        // No "isShowFeedBack" extra is added, so initParams reads the default false and no
        // feedback text appears at the top right.
        Intent intent = new Intent(context, HetSettingBaseWebViewActivity.class);
        intent.putExtra("title", context.getResources().getString(title));
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Any finish, including the one Back triggers once the page history is used up, reports
        // RESULT_OK to a caller that started this for a result.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_webview;
    }


    /**
     * Relies on container and progressBar already being assigned; initView calls it only after its
     * findViewById lookups.
     */
    public void initParams() {
        Intent intent = getIntent();
        WebViewManager.TitleListener titleListener = null;
        final WebViewManager webManager = new WebViewManager();
        // The progress bar is handed to the manager along with the context, and the WebView joins
        // the layout only when the manager returns one.
        webView = webManager.obtainWebView(mContext, progressBar);
        if (webView != null) {
            container.addView(webView);
        }
        final AppUrlWebViewClient appUrlWebViewClient = new AppUrlWebViewClient(this);
        webView.requestFocus();

        webView.setWebViewClient(appUrlWebViewClient);
        // Titles arrive after loading starts, so they overwrite the intent title set below; an
        // empty title is replaced by a fixed fallback name.
        titleListener = new WebViewManager.TitleListener() {

            @Override
            public void onReceivedTitle(WebView view, String receiveTitle) {
                if (TextUtils.isEmpty(receiveTitle)) {
                    title = "Acme";
                } else {
                    title = receiveTitle;
                }
                setTopTitle(title);
            }
        };
        webManager.setTitleListener(titleListener);

        if (intent != null) {

            boolean isShowFeedBack = intent.getBooleanExtra("isShowFeedBack", false);

            if (isShowFeedBack) {

                // At click time the list is read from whatever the launching intent carried under
                // "deviceList", which may be null, and it is passed to FeedBackActivity unchanged.
                setRightText(getResources().getString(R.string.suggestion_feedback), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<DeviceBean> deviceList = (ArrayList<DeviceBean>) HetSettingBaseWebViewActivity.this.getIntent().getSerializableExtra("deviceList");
                        FeedBackActivity.start(HetSettingBaseWebViewActivity.this, deviceList);
                    }

                });
            }

            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");

            setTopTitle(title);

            // The url first passes through appendAppParam, so a null url loads a fixed fallback
            // address instead.
            webManager.loadUrl(appUrlWebViewClient.appendAppParam(url));
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The order matters: the views must be found before initParams uses them to build and
        // place the WebView.
        setUpNavigateMode();

        container = findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        initParams();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history and closes the activity only when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class AppUrlWebViewClient extends WebViewManager.HetWebViewClient {
        private Context context;

        public AppUrlWebViewClient(Context context) {
            this.context = context;

        }

        /**
         * 添加一个收集信息后加入的参数
         */
        public String appendAppParam(String url) {
            // Example: "a.html" becomes "a.html?isapp=true", and "a.html?x=1" becomes
            // "a.html?x=1&isapp=true". A url that already holds "?isapp=true" or "&isapp=true"
            // comes back unchanged, so repeated calls do not stack the flag.
            if (url == null) {
                return "http://www.acme.example/";
            }
            if ((url.contains("&isapp=true")) || (url.contains("?isapp=true"))) {
                return url;
            }
            if (url.contains("?")) {
                url += "&isapp=true";
            } else {
                url += "?isapp=true";
            }
            return url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the client handled the navigation itself, so every
            // in-page link is reloaded in the same view with the isapp flag.
            url = appendAppParam(url);
            view.loadUrl(url);

            return true;
        }
    }
}
