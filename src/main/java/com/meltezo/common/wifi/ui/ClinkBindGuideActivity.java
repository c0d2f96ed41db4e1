/*
 * Guide screen for adding a device by QR code. On load it asks the HttpResponseListener module for
 * a guide URL for the device bean held statically by SmartlinkInterceptor, and shows that URL in a
 * WebView. The scan icon requests permissions through PermissionRequester and then runs QrScanner,
 * which writes the scanned text into the input field. When the user confirms, the field's text is
 * wrapped in a DeviceTempBean, passed to SmartlinkInterceptor's static callback, and the screen
 * closes. All interaction with the provisioning flow goes through those two static members of
 * SmartlinkInterceptor.
 */
package com.meltezo.common.wifi.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.meltezo.common.R;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.util.WebViewUtil;
import com.calsalio.newbind.ui.view.widget.ClearEditText;
import com.meltezo.common.ui.ClinkBaseBindActivity;
import com.meltezo.common.wifi.interceptor.SmartlinkInterceptor;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.api.net.ResultCallback;
import com.calsalio.module.api.permission.PermissionRequester;
import com.calsalio.module.api.qr.QrScanCallback;
import com.calsalio.module.api.qr.QrScanner;

public class ClinkBindGuideActivity extends ClinkBaseBindActivity {

    private static final String TAG = "ClinkBindGuideActivity";
    /**
     * Re-enabled on every resume.
     */
    private Button bindNext;
    private WebView webview;
    private ClearEditText clearEditText;

    /**
     * Both module lookups must succeed before anything else happens. The camera only opens after
     * the permission callback reports success.
     */
    private void gotoScan() {

        PermissionRequester permissionsApi = ModuleApiService.getModule(PermissionRequester.class);
        if (permissionsApi == null) {
            Logc.info(TAG, "permissionApi is null");
            ToastUtil.showShortToast(this, "二维码扫描初始化失败, error:permissionApi is null");
            return;
        }
        final QrScanner qrScanApi = ModuleApiService.getModule(QrScanner.class);
        if (qrScanApi == null) {
            Logc.info(TAG, "qrScanApi is null");
            ToastUtil.showShortToast(this, "二维码扫描初始化失败, error:qrScanApi is null");
            return;
        }
        //请求权限后开始扫码
        permissionsApi.requestPermissions(this, new com.calsalio.module.api.permission.PermissionCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                String errorMessage = throwable != null ? throwable.getMessage() : "";
                Logc.info(TAG, "QR requestPermissions onFailed:" + errorMessage);
                ToastUtil.showShortToast(ClinkBindGuideActivity.this, "QR requestPermissions onFailed:" + errorMessage);
            }

            @Override
            public void onSucess(boolean isSuccess) {
                if (isSuccess) {
                    qrScanApi.startScan(ClinkBindGuideActivity.this, new QrScanCallback() {
                        @Override
                        public void onQrScanResult(String s) {
                            // A scan result only fills the field, so the user can check or edit it
                            // before binding; an empty result leaves the field unchanged.
                            if (!android.text.TextUtils.isEmpty(s)) {
                                clearEditText.setText(s);
                            } else {
                                Logc.info(TAG, "二维码扫描结果为空");
                                ToastUtil.showShortToast(ClinkBindGuideActivity.this, "二维码扫描结果为空");
                            }
                        }

                        @Override
                        public void onScanQRCodeOpenCameraError(Throwable throwable) {
                            String errorMessage = throwable != null ? throwable.getMessage() : "";
                            Logc.info(TAG, "Scan QRCode, Open Camera Error:" + errorMessage);
                            ToastUtil.showShortToast(ClinkBindGuideActivity.this, "Scan QRCode, Open Camera Error:" + errorMessage);
                        }
                    });
                } else {
                    // onSucess with false means the user refused the permissions, which is
                    // distinct from onFailed.
                    Logc.info(TAG, "QR SCAN PERMISSION REFUSE ERROR");
                    ToastUtil.showShortToast(ClinkBindGuideActivity.this, "QR SCAN PERMISSION REFUSE ERROR");
                }
            }
        }, permissions);
    }

    @Override
    public int getLayoutId() {
        return R.layout.clink_bind_guide_activity;
    }

    @Override
    protected void initData() {

        // Without the interceptor's static device bean, no guide page is requested and the WebView
        // stays empty.
        if (SmartlinkInterceptor.tortanexDeviceBean == null) {
            Logc.error(TAG, "initData: device object is null");
            return;
        }

        ModuleApiService.getModule(HttpResponseListener.class).onData(SmartlinkInterceptor.tortanexDeviceBean, new ResultCallback() {
            @Override
            public void onFailed(int i, Throwable throwable) {
                Logc.error(TAG, "onFailed: i = " + i + throwable);
            }

            @Override
            public void onResponse(Object o) {
                // A successful response is expected to be the guide URL as a String; any other
                // type throws ClassCastException here.
                String url = (String) o;
                Logc.debug("getDevGuideUrl: url = " + url);
                webview.loadUrl(url);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void initUI() {

        setTopTitle(getResources().getString(R.string.add_device));

        bindNext = (Button) findViewById(R.id.bind_next);
        getIntent().getExtras();
        webview = (WebView) findViewById(R.id.bind_webview);
        clearEditText = (ClearEditText) findViewById(R.id.ct_activity_bind_qrcode);
        // Shows the clear icon so a mistyped or rescanned code can be wiped quickly.
        clearEditText.setmShowClearIcon(true);
        ImageView iv_scan = (ImageView) findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoScan();
            }
        });
        initWebView();
    }

    private void initWebView() {
        // WebViewUtil applies its WebView settings before any URL is loaded into it.
        WebViewUtil.initWebView(this, webview);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ensures the bind button is usable again whenever the screen comes back to the
        // foreground.
        bindNext.setEnabled(true);
    }

    /**
     * Takes a View so it can serve as a click handler.
     */
    public void onStartBind(View v) {
        String qrcode = clearEditText.getText().toString();

        // Stays on the screen with a hint when no code has been entered or scanned.
        if (TextUtils.isEmpty(qrcode)) {
            ToastUtil.showShortToast(this, getString(R.string.clink_qr_empty_hint));
            return;
        }

        DeviceTempBean t = new DeviceTempBean();
        t.qrCode = qrcode;
        // Hands only the QR code to the provisioning flow; the other fields of the new bean keep
        // their defaults.
        SmartlinkInterceptor.interceptorCallback.onResultCallback(t);

        // The activity closes right after the hand-off, so the result comes back only through the
        // callback.
        closeActivity();
    }
}
