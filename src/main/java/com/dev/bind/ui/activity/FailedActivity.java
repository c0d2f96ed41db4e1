/*
 * Failure screen shown when scanning for a device or binding it fails. The two static starters set
 * the shared static failType (0 for scan, 1 for bind), clear the product's data, open this screen
 * with the product and finish the caller. failType must therefore be set before initUI reads it to
 * choose the title. initData asks BindHttpApi for the "html5" parameter, loads an error page built
 * from it into the web view, and looks up the module's guide interceptor. onRetry combines that
 * interceptor with the product's module id and bind type to choose between the instruction screen
 * and the WiFi input screen.
 */
package com.dev.bind.ui.activity;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.InterceptorUtil;
import com.dev.bind.ui.util.WebViewUtil;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.LogcIntentService;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleCode;

import rx.functions.Action1;

public class FailedActivity extends BaseBindActivity {

    private WebView webView;
    /**
     * Static, so the value is shared by all instances and keeps whatever the most recent starter
     * set.
     */
    private static int failType;
    private DevGuideInterceptor interceptor = null;

    /**
     * 扫描设备失败
     *
     * @param activity <p>
     * @param product
     */
    public static void startScanFailed(BaseBindActivity activity, DevProductBean product) {
        failType = 0;
        // The product's data is cleared before it is passed on, so a retry starts without anything
        // the failed attempt stored there.
        product.setData(null);
        activity.jumpWithProduct(FailedActivity.class, product);
        activity.finish();
    }

    public static void startDevBindFailed(BaseBindActivity activity, DevProductBean product) {
        failType = 1;
        product.setData(null);
        activity.jumpWithProduct(FailedActivity.class, product);
        activity.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_failed;
    }

    @Override
    public AssetManager getAssets() {
        return this.getResources().getAssets();
    }

    @Override
    protected void initData() {

        loadFailedPage();
        if (currentProduct != null) {
            // The interceptor is looked up only when a product exists; otherwise it stays null and
            // onRetry cannot skip WiFi input through it.
            interceptor = InterceptorUtil.findInterceptor(currentProduct.getModuleId());
            System.err.println("##uu.tortanex failed##" + currentProduct.toLog());
        }
    }

    @Override
    protected void initUI() {

        hideLeft();
        // Together with hideLeft, the empty listener means the top-left control does nothing on
        // this screen.
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (failType == 0) setTopTitle(getString(R.string.scan_failed_titile));
        else setTopTitle(getString(R.string.devbind_failed_titile));

        initWebView();

        // Starts the log upload service with the application context each time this screen's UI is
        // built.
        LogcIntentService.startUploadServices(AppDelegate.getAppContext());
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.failed_webview);
        WebViewUtil.setup(this, webView);
    }

    public void onCancle(View view) {
        closeActivity();
    }

    public void onRetry(View view) {

        boolean skipWifiInput = false;

        // skipWifiInput becomes true only when the interceptor supplies args saying no WiFi input
        // view is needed; with no interceptor or no args it stays false.
        if (interceptor != null) {
            DevGuideArgsBean args = interceptor.getArgs();
            if (args != null) skipWifiInput = !args.isNeedWiFiInputView();
        }

        if (currentProduct != null) {
            // Any one of three conditions skips WiFi input: a no-WiFi-input module id, a bind type
            // registered as supported through MacAndImeiUtil, or the interceptor's args. With no
            // product, neither screen opens and the activity just closes.
            if (ModuleCode.ModuleId.isNoWiFiInputModule(currentProduct.getModuleId())
                    || MacAndImeiUtil.isBindTypeSupported(currentProduct.getBindType()) || skipWifiInput) {
                jumpWithProduct(InstructionActivity.class, currentProduct);
            } else
                jumpWithProduct(WiFiInfoActivity.class, currentProduct);
        }

        closeActivity();
    }

    private void loadFailedPage() {
        BindHttpApi.getInstance().queryParamValue("html5")
                .subscribe(new Action1<ApiResult<ParamValueBean>>() {
                    @Override
                    public void call(ApiResult<ParamValueBean> result) {
                        // Null results, non-zero codes, missing data and empty values all return
                        // quietly and leave the web view blank; request errors go to the empty
                        // handler below.
                        if (result == null) return;
                        if (result.getCode() != 0) return;

                        ParamValueBean data = result.getData();
                        if (data == null) return;

                        if (!TextUtils.isEmpty(data.getValue())) {
                            String url = buildUrl(data.getValue() + "/wifiSetting/tortanex-open-app/page/bindDevice/addDeviceError.html", currentProduct);
                            if (!TextUtils.isEmpty(url)) {
                                webView.loadUrl(url);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    private String buildUrl(String ip, DevProductBean currentProduct) {
        if (ip.startsWith("https")) {
            ip = ip + buildQuery(currentProduct);
        } else if (ip.startsWith("http")) {
            ip = ip + buildQuery(currentProduct);
        } else {
            ip = "http://" + ip + buildQuery(currentProduct);
        }
        Logc.info("## WebHtmlUrl=" + ip);
        return ip;
    }

    private String buildQuery(DevProductBean currentProduct) {
        // Without a product the query is empty, so the URL is returned bare.
        String query = "";
        if (currentProduct != null) {
            StringBuffer append = new StringBuffer().append("?");
            append.append("productId=").append(currentProduct.getProductId());
            append.append("&");
            append.append("appId=").append(AppConstant.APPID);
            query = append.toString();
        }
        return query;
    }
}
