/*
 * Shows an agreement page in a WebView that LoginWebViewManager builds and that is added into the
 * layout's FrameLayout. The URL comes from the "USER_AGREEMENT_URL" preference when it is set.
 * Otherwise a bundled asset page is picked by device language, or a HeTLanguageSDK translation
 * replaces it, and app and company names are appended as Base64 query parameters. Titles reported
 * by the manager update the top bar, and Back walks the WebView history before leaving.
 * loadAgreement uses container and progressBar, so initView must have run before initParams.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.manager.LoginWebViewManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.language.HeTLanguageSDK;

import java.util.Locale;

/**
 * 用户协议
 */
public class UserWebViewActivity extends GeneralBaseActivity {

    private FrameLayout container;
    private android.widget.ProgressBar progressBar;
    private WebView webView;

    private String title;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserWebViewActivity.class);
        context.startActivity(intent);
    }

    public void loadAgreement() {

        LoginWebViewManager webManager=new LoginWebViewManager();
        // The manager gets the progress bar here, so progressBar must already be set from
        // initView.
        webView= webManager.getInstance(mContext, progressBar);

        if (webView != null) {
            container.addView(webView);
        }

        AgreementWebViewClient client = new AgreementWebViewClient(this);

        webView.requestFocus();
        webView.setWebViewClient(client);

        //注册获取到页面标题的时候
        webManager.registTitleListener(new LoginWebViewManager.OnReceivedTitleListener() {
            @Override
            public void onReceivedTitle(WebView view, String pTitle) {
                // Pages with an empty title fall back to a fixed default title.
                if (TextUtils.isEmpty(pTitle)) {
                    title = "C-Life";
                } else {
                    title = pTitle;
                }
                setTopTitle(title);
            }
        });


        if (!TextUtils.isEmpty(SharePreferencesUtil.getString(mContext, "USER_AGREEMENT_TITLE"))) {
            setTopTitle(title);

        }

        String loadUrl = SharePreferencesUtil.getString(mContext, "USER_AGREEMENT_URL");
        if (TextUtils.isEmpty(loadUrl)) {

            //默认展示用户协议
            String localStr = Locale.getDefault().getLanguage();
            String translateLang = "";
            // Only the language code "en" gets the English asset, and every other language gets
            // the default page. Both URLs end in "?", so param becomes the query string.
            if (localStr.equals("en")) {
                translateLang = "file:///android_asset/HETAgreement_en.html?";
            } else {
                translateLang = "file:///android_asset/HETAgreement.html?";
            }
            String translanteUrl;
            String translate = HeTLanguageSDK.getInstance().translate(localStr);

            // A non-empty translation replaces the asset URL entirely, and param is appended to it
            // unchanged.
            if (!TextUtils.isEmpty(translate)) {
                translanteUrl = translate;
            } else {
                translanteUrl = translateLang;
            }

            String cmpyName = SharePreferencesUtil.getString(mContext, "USER_AGREEMENT_COMPANY");
            cmpyName =TextUtils.isEmpty(cmpyName)?getString(R.string.het_common_company):cmpyName;
            //app名称
            String appName = SharePreferencesUtil.getString(mContext, "USER_AGREEMENT_NAME");

            appName=TextUtils.isEmpty(appName)?getString(R.string.app_name):appName;
            // Names are encoded with Base64.DEFAULT using the platform charset. For example, an
            // app name "App" becomes "QXBw" followed by a line break.
            String param = "titleurl=" + Base64.encodeToString(appName.getBytes(), Base64.DEFAULT) + "&cmpnameUrl=" + Base64.encodeToString(cmpyName.getBytes(), Base64.DEFAULT);
            loadUrl = translanteUrl + param;
        }

        webManager.loadUrl(loadUrl);
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK to the caller, whatever the page did.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initParams() {
        super.initParams();
        loadAgreement();
    }

    @Override
    public void initView() {
        super.initView();
        setUpNavigateMode();

        container = (FrameLayout) findViewById(R.id.webview);
        progressBar = (android.widget.ProgressBar) findViewById(R.id.webview_progress);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView, and only leaves the activity
        // once there is no history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every link the page follows is passed through rewriteUrl and loaded in the same WebView.
     * Returning true stops the WebView's default handling. rewriteUrl returns the URL unchanged
     * here, so subclasses can override it to alter links.
     */
    public class AgreementWebViewClient extends LoginWebViewManager.HetWebViewClient {

        private Context context;

        public AgreementWebViewClient(Context pContext) {
            this.context = pContext;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String pUrl) {
            view.loadUrl(rewriteUrl(pUrl));
            return true;
        }

        public String rewriteUrl(String url) {
            return url;
        }
    }
}
