/*
 * Shows the privacy policy page in a WebView. The address is built from the global host, a fixed
 * page path and two Base64-encoded query values: a company name and a title. Each value comes from
 * the launch extras, or from a string resource when that extra is empty. initParams first styles
 * the top bar, then configures the WebView settings, and only then loads the page.
 */
package com.calsalio.hetloginuisdk.ui.activity.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calsalio.basic.utils.Base64;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

/**
 * 隐私协议页面
 *
 */

public class HetH5PrivacyActivity extends GeneralBaseActivity {


    /**
     * @param companyUrl 公司名称
     */
    public static void launch(Context context, String companyUrl, String titleUrl) {
        // These extra keys must match the ones read in initParams; HetPrivacyActivity forwards its
        // own extras through here.
        Intent intent = new Intent(context, HetH5PrivacyActivity.class);
        intent.putExtra("cmpnameUrl", companyUrl);
        intent.putExtra("titleurl", titleUrl);
        context.startActivity(intent);
    }


    @SuppressWarnings("deprecation")
    @Override
    public void initParams() {
        tophead.setTitle(getString(R.string.str_cbeauty_privacy_policy_title));
        tophead.setUpNavigate();
        setTopBgWhite();
        tophead.getLeftView().setImageResource(R.drawable.icon_arrow_back);
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        int version = Build.VERSION.SDK_INT;
        // Images load automatically only on API 19 and above; on older versions automatic image
        // loading is turned off.
        if (version >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // 21后，不允许https中加载http资源
        if (version >= 21) {
            // This stops a page served over https from loading http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSaveFormData(true);

        webSettings.setBlockNetworkImage(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //设置自适应屏幕，两者合用
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);  //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //设置缓存
        if (NetworkUtil.isNetworkAvailable(this)) {
            // With a network, the normal cache rules apply; offline, a cached copy is used when
            // present and the network otherwise.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Caps the app cache at 8 × 1024 × 1024 = 8,388,608 bytes, or 8 MB.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);

        webView.setVerticalScrollBarEnabled(false); // 垂直不显示

        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setHorizontalScrollbarOverlay(false);

        //拼接相关信息
        String companyUrl = getIntent().getStringExtra("cmpnameUrl");

        // TextUtils.isEmpty is true for both null and "", so a missing extra and an empty one both
        // fall back to the resource.
        if (TextUtils.isEmpty(companyUrl)){
            companyUrl = getString(R.string.str_cmp_name);
        }

        // getBytes uses the platform default charset, so the encoded bytes depend on that charset.
        String nameUrl  = Base64.encode(companyUrl.getBytes());

        String xtitle = getIntent().getStringExtra("titleurl");
        // As with the company name, a missing or empty title falls back to the app name resource
        // before it is encoded.
        if (TextUtils.isEmpty(xtitle)){
            xtitle = getString(R.string.app_name);
        }
        xtitle =  Base64.encode(xtitle.getBytes());
        // The final address is the host followed by /app/privacypolicy.html, with the encoded
        // values as the cmpnameUrl and titleurl query parameters.
        webView.loadUrl(com.calsalio.basic.constact.AppGlobalHost.getHost() + "/app/privacypolicy.html?cmpnameUrl="+nameUrl+"&titleurl="+xtitle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_privacy_layout;
    }
}
