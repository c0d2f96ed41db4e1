/*
 * Shows the bind-failure screen. initView reads the SSID info and device product from the intent
 * extras, then initWebView configures the page view and asks the data API for a failure help URL.
 * If that request fails, it loads the URL the synchronous per-product overload returns. The retry
 * handler routes by bind type to the scan screen or simply closes, and may then open the Wi-Fi
 * chooser. onDestroy destroys and nulls the WebView, which the asynchronous callbacks check before
 * loading.
 */
package com.calsalio.bind.ui.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.newbind.ui.activity.BindChooseWiFiActivity;

import rx.functions.Action1;

/**
 * 设备绑定失败界面
 */
public class DeviceBindFailedActivity extends BaseBindActivity {

    /**
     * Set only from the "SSidInfoBean" extra and passed on to the scan screen on retry; stays null
     * when that extra or the whole extras bundle is absent.
     */
    private SSidInfoBean ssidInfo = null;

    private WebView webView;
    private WebSettings webSettings;


    /**
     * 跳转选择wifi
     */
    private void jumpToChooseWiFi() {
        // Opens the Wi-Fi chooser with the current product only when the UI SDK manager reports
        // type 3; for any other type this does nothing.
        if (HetBindUiSdkManager.getInstance().getType() == 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", deviceProduct);
            jumpToTarget(BindChooseWiFiActivity.class, bundle);
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_webview);
        webView.setHorizontalScrollBarEnabled(false);


        webSettings = webView.getSettings();
        // GBK applies only to pages that declare no charset of their own.
        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);// 支持JS
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, an HTTPS page here cannot load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //发起请求
        if (deviceProduct != null) {
            //请求配网帮助信息
            HeTBindApi.getInstance().getDataApi().getBindFailedUrl(new Action1<String>() {
                @Override
                public void call(String url) {
                    // onDestroy may have nulled the view before this asynchronous result arrives,
                    // so loading is skipped then; with no product the request is never made and
                    // the page stays blank.
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                    // On a failed request the URL is computed from the product by the synchronous
                    // overload instead.
                    String helpUrl = HeTBindApi.getInstance().getDataApi().getBindFailedUrl(deviceProduct);
                    if (webView != null) {
                        webView.loadUrl(helpUrl);
                    }

                }
            }, deviceProduct);
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_device_bind_failed;
    }

    @Override
    public void initView() {
        super.initView();

        setRightText(getResources().getString(R.string.bind_more_help), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToTarget(DeviceReadmeActivity.class);
            }
        });
        // Extras are read before initWebView because the help request there is made only when
        // deviceProduct is set; without extras both fields keep their previous values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ssidInfo = (SSidInfoBean) bundle.getSerializable("SSidInfoBean");
            deviceProduct = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        }
        setTopTitle(getResources().getString(R.string.bind_bindding_failed));

        initWebView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling after destroy makes the pending help-URL callbacks skip loading.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }


    /**
     * For BLE binding, a QR-code product just closes; any other product opens the scan screen with
     * whichever of the two beans is present and then closes. Non-BLE binding just closes. Either
     * way jumpToChooseWiFi runs afterwards, which opens the Wi-Fi chooser only for SDK type 3.
     */
    public void onReBind(View view) {
        if (isBle()) {
            // 二维码绑定时不进入扫描界面，直接关闭界面
            if (deviceProduct != null && deviceProduct.getBindMode() == BindMode.QRCODE) {
                closeActivity();
            } else {
                Bundle bundle = new Bundle();
                if (null != ssidInfo) {
                    bundle.putSerializable("SSidInfoBean", ssidInfo);
                }
                if (deviceProduct != null) {
                    bundle.putSerializable("DeviceProductBean", deviceProduct);
                }
                jumpToTarget(DeviceScanActivity.class, bundle);
                closeActivity();
            }
        } else {
            closeActivity();
        }
        jumpToChooseWiFi();
    }


}
