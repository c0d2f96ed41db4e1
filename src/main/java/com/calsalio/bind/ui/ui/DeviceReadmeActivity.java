/*
 * Shows the bind help page in a WebView. When BindParam.bindPrefix is empty, a parameter value is
 * fetched from ApiBind; a result with code 0 and a non-empty value becomes that value plus a fixed
 * help path, with an http scheme added if needed. Any other result, or a failed request, loads the
 * current language name as the URL, or the bundled help asset when that name is empty. A non-empty
 * prefix is loaded directly with no request.
 */
package com.calsalio.bind.ui.ui;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.language.HeTBindLanguageSDK;
import com.calsalio.bind.ui.v4.BindParam;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class DeviceReadmeActivity extends BaseBindActivity {


    private WebView webView;
    private WebSettings webSettings;

    private String appendHttpScheme(String url) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Logc.info("## readme=" + url);
        return url;
    }


    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_readme);

        webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);// 支持JS
        // Zoom with built-in controls is allowed on this page.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        //发起请求
        if (TextUtils.isEmpty(BindParam.bindPrefix)) {
            ApiBind.getInstance().getParamValue().subscribe(new Action1<ApiResult<ParamValueBean>>() {
                @Override
                public void call(ApiResult<ParamValueBean> result) {
                    String url;
                    // Only code 0 with a non-empty value builds a remote URL; everything else
                    // falls through to the local fallback below.
                    if (result != null && result.getCode() == 0) {
                        ParamValueBean data = result.getData();
                        if (data != null && !TextUtils.isEmpty(data.getValue())) {
                            url = data.getValue() + "/manages/mobile/bindDevice/bindHelp.html";
                            url = appendHttpScheme(url);

                            webView.loadUrl(url);
                            return;
                        }
                    }

                    if (webView != null) {
                        // The value from getCurrentLanguageName is passed to loadUrl as it stands.
                        url = HeTBindLanguageSDK.getInstance().getCurrentLanguageName();
                        if (TextUtils.isEmpty(url)) {
                            url = "file:///android_asset/bindHelp.html";
                        }
                        webView.loadUrl(url);
                    }


                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    //请求失败，加载本地帮助页

                    if (webView != null) {
                        // Same fallback as for a non-success result.
                        String url = HeTBindLanguageSDK.getInstance().getCurrentLanguageName();
                        if (TextUtils.isEmpty(url)) {
                            url = "file:///android_asset/bindHelp.html";
                        }
                        webView.loadUrl(url);
                    }
                }
            });

        } else {
            // The prefix is loaded as it stands, without appendHttpScheme.
            webView.loadUrl(BindParam.bindPrefix);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_readme;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_readme));
        initWebView();
    }

}
