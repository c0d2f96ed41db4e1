/*
 * Screen that shows a web address or HTML snippet passed in the starting intent, optionally under
 * a fixed title. initView finds the layout views and then calls initParams. initParams reads the
 * extras, builds the WebView through WebViewManager with the progress bar, and swaps in a page
 * client that adds the isapp flag to addresses. It also routes page titles into the top bar. Back
 * presses walk the web history before closing, and onDestroy tears the WebView down.
 */
package com.calsalio.message.sdk.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.constant.MessageConstant;
import com.calsalio.message.sdk.manager.WebViewManager;

public class MsgWebViewActivity extends BaseHetMessageActivity {
    private String url;
    private String title;

    private WebView webView;
    private LinearLayout rootLayout;
    private ProgressBar progressBar;

    /**
     * When true, the intent title stays and page titles are ignored; start never sets it, so it
     * defaults to false there.
     */
    private boolean hasFixedTitle = false;

    /**
     * 启动入口
     *
     * @param title       标题
     * @param url         url地址
     */
    public static void start(Context context, String title,
                             String url) {

        Intent it = new Intent(context, MsgWebViewActivity.class);
        it.putExtra(MessageConstant.WebView.TITLE, title);
        it.putExtra(MessageConstant.WebView.URL, url);
        context.startActivity(it);
    }

    public static void startWithTitleFlag(Context context, String title, String url, boolean flag) {

        Intent it = new Intent(context, MsgWebViewActivity.class);
        it.putExtra(MessageConstant.WebView.TITLE, title);
        it.putExtra(MessageConstant.WebView.URL, url);
        it.putExtra(MessageConstant.WebView.TITLE_FLAG, flag);
        context.startActivity(it);
    }

    @Override
    public void finish() {
        // Every exit through finish, including a back press with no history, reports RESULT_OK to
        // a caller that used startActivityForResult.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_webview;
    }


    public void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(MessageConstant.WebView.TITLE);
            url = intent.getStringExtra(MessageConstant.WebView.URL);
            hasFixedTitle = intent.getBooleanExtra(MessageConstant.WebView.TITLE_FLAG, false);
        }

        WebViewManager manager = new WebViewManager();
        // progressBar must already be looked up, which initView does before calling initParams.
        // The manager's chrome client keeps handling progress and titles after the page client is
        // replaced below.
        webView = manager.createWebView(mContext, progressBar);
        if (webView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(webView, params);
        }

        // This client keeps the manager's same-host filtering through super, but first passes
        // every followed link through appendAppFlag.
        final MsgWebViewClient client = new MsgWebViewClient(this);
        webView.requestFocus();
        webView.setWebViewClient(client);

        manager.setTitleListener(new WebViewManager.WebViewTitleListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

                // For example, a loaded page titled "Help" replaces the top title unless
                // hasFixedTitle is set. An empty title or "about:blank" never replaces it.
                if (!TextUtils.isEmpty(title) && !"about:blank".equals(title) && !hasFixedTitle) {
                    MsgWebViewActivity.this.title = title;
                    setTopTitle(MsgWebViewActivity.this.title);
                }
            }
        });


        // The intent title is shown at once; a page title may replace it later unless the title is
        // fixed.
        if (!TextUtils.isEmpty(title)) {
            setTopTitle(title);
        }

        if (!TextUtils.isEmpty(url)) {
            manager.load(client.appendAppFlag(url));
        }
    }


    @Override
    public void initView() {
        super.initView();
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);

        setUpNavigateMode();

        initParams();

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // The view is emptied and its history cleared, then detached from its parent before
            // destroy(). The field is nulled so the null check skips teardown if it runs again.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public class MsgWebViewClient extends WebViewManager.HetWebViewClient {

        private Context context;

        public MsgWebViewClient(Context context) {
            this.context = context;
        }

        public String appendAppFlag(String url) {

            if (url == null)
                return "";

            return (!url.contains("&isapp=true") && !url.contains("?isapp=true")
                    && url.contains("?")) ? url + "&isapp=true" : url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, appendAppFlag(url));
        }
    }

}
