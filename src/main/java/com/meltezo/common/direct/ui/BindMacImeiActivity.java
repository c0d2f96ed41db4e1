/*
 * Screen that collects a device MAC, IMEI or serial number, either typed or scanned from a QR
 * code, and returns it to the interceptor that opened it. initUI reads the product's bind type
 * from ClinkSDK and uses it both for the hint text and for the length rule that bind applies.
 * gotoScan only fills the input box, so the user still confirms with bind. bind packs the accepted
 * value into a DeviceTempBean, sends it through the static callback of GSMBaseInterceptor or
 * DirectBaseInterceptor depending on the module id the page was opened with, and then closes the
 * page.
 */
package com.meltezo.common.direct.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.R;
import com.meltezo.common.base.ClinkDirectGSMBindTypeBean;
import com.meltezo.common.base.DeviceTempBean;
import com.calsalio.newbind.ui.view.widget.ClearEditText;
import com.meltezo.common.direct.interceptor.DirectBaseInterceptor;
import com.meltezo.common.gsm.interceptor.GSMBaseInterceptor;
import com.meltezo.common.ui.ClinkBaseBindActivity;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.permission.PermissionCallback;
import com.calsalio.module.api.permission.PermissionRequester;
import com.calsalio.module.api.qr.QrScanCallback;
import com.calsalio.module.api.qr.QrScanner;

public class BindMacImeiActivity extends ClinkBaseBindActivity  {

    private static final String TAG = BindMacImeiActivity.class.getSimpleName();

    private ClearEditText clearEditText;
    private ClinkDirectGSMBindTypeBean bindTypeBean;
    private String mac;
    private String imei;
    private String sn;
    /**
     * 0 means the product has no specific rule, in which case bind guesses the kind of identifier
     * from its length.
     */
    private int bindType = 0;

    /**
     * Both the permission and scanner modules are looked up before anything is asked, so a missing
     * module ends in a toast instead of a half-started scan.
     */
    private void gotoScan() {
        final PermissionRequester pernissionApi = ModuleApiService.getModule(PermissionRequester.class);

        if (pernissionApi == null) {
            Logc.debug(TAG, "permissionApi is null");
            ToastUtil.showShortToast(this, "二维码扫描初始化失败"+", error:permissionApi is null");
            return;
        }

        final QrScanner qrScanApi = ModuleApiService.getModule(QrScanner.class);

        if (qrScanApi == null) {
            Logc.debug(TAG, "qrScanApi is null");
            ToastUtil.showShortToast(this, "二维码扫描初始化失败"+", error:qrScanApi is null");
            return;
        }

        // The scanner starts only after the permission request reports success; a refusal and a
        // failure each end with a toast.
        pernissionApi.requestPermissions(this, new PermissionCallback() {

            @Override
            public void onFailed(Throwable throwable) {
                Logc.debug(TAG, "QR requestPermissions onFailed:" + (throwable != null ? throwable.getMessage() : ""));
                ToastUtil.showShortToast(BindMacImeiActivity.this, "QR requestPermissions onFailed:" + (throwable != null ? throwable.getMessage() : ""));
            }

            @Override
            public void onSucess(boolean success) {
                if (success) {
                    qrScanApi.startScan(BindMacImeiActivity.this, new QrScanCallback() {


                        @Override
                        public void onQrScanResult(String content) {
                            // A scan only fills the input box; nothing is bound until the user
                            // confirms with bind.
                            if (!TextUtils.isEmpty(content)) {
                                //扫码成功
                                    clearEditText.setText(content);
                            } else {
                                Logc.debug(TAG, "二维码扫描结果为空");
                                ToastUtil.showShortToast(BindMacImeiActivity.this, "二维码扫描结果为空");
                            }
                        }

                        @Override
                        public void onScanQRCodeOpenCameraError(Throwable throwable) {
                            Logc.debug(TAG, "Scan QRCode, Open Camera Error:" + (throwable != null ? throwable.getMessage() : ""));
                            ToastUtil.showShortToast(BindMacImeiActivity.this, "Scan QRCode, Open Camera Error:" + (throwable != null ? throwable.getMessage() : ""));
                        }
                    });
                } else {
                    Logc.debug(TAG, "QR SCAN PERMISSION REFUSE ERROR");
                    ToastUtil.showShortToast(BindMacImeiActivity.this, "QR SCAN PERMISSION REFUSE ERROR");
                }
            }

        }, permissions);
    }

    /**
     * Checks the trimmed input against bindType: 1 needs exactly 12 characters (MAC), 2 exactly 15
     * (IMEI), and 3 at least 6 (SN). A failed check shows a tip and leaves the page open.
     */
    public void bind(View view) {
        String str = clearEditText.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            //不能为空
            tips(getResources().getString(R.string.bind_macimei_tips1));
            return;
        }
        if(bindType == 1){
            if (str.length() != 12) {
                //长度12，按格式输入
                tips(getResources().getString(R.string.bind_macimei_tips_mac));
                return;
            }
            mac = str;
        }else if(bindType == 2){
            if (str.length() != 15) {
                //长度15，按格式输入
                tips(getResources().getString(R.string.bind_macimei_tips_imei));
                return;
            }
            imei = str;
        }else if(bindType == 3){
            if (str.length() < 6) {
                //长度不少于6，按格式输入
                tips(getResources().getString(R.string.bind_macimei_tips_sn));
                return;
            }
            sn = str;
        }else{
            // With no bind type, the length decides: 12 characters become a MAC, 15 an IMEI, and
            // any other length of 6 or more an SN. So 'ABC12345' (8) goes to sn and 'ABCD' (4) is
            // rejected, while a 12- or 15-character serial number is treated as a MAC or IMEI.
            if (str.length() == 12) {
               mac = str;
            }else if (str.length() == 15) {
                imei = str;
            }else if (str.length() >= 6) {
                sn = str;
            } else {
                tips(getResources().getString(R.string.bind_macimei_tips2));
                return;
            }
        }

        DeviceTempBean macImeiBean = new DeviceTempBean();
        macImeiBean.mac = mac;
        macImeiBean.imei = imei;
        macImeiBean.sn = sn;
        // Module id 159 sends the result to GSMBaseInterceptor's callback and any other id to
        // DirectBaseInterceptor's, so the matching onInterceptor must have stored its callback
        // before this runs.
        if(clinkTempDeviceBean.moduleId == 159){
            GSMBaseInterceptor.wiFiInputActivityInterceptor.onResultCallback(macImeiBean);
        }else{
            DirectBaseInterceptor.wiFiInputActivityInterceptor.onResultCallback(macImeiBean);
        }

        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clink_bind_mac_imei;
    }

    @Override
    protected void initUI() {

        // A missing bind type config keeps bindType at 0, the length-guessing mode.
        bindTypeBean = ClinkSDK.getInstance().getClinkDirectGSMBindTypeBean(clinkTempDeviceBean.productId);
        if(bindTypeBean != null){
            bindType = bindTypeBean.getBindType();
        }

        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        //颜色调整
        ScreenUtils.initStatusBarColorTransparent(this);
        tophead.setTitle(R.string.macimei_title);
        clearEditText = (ClearEditText) this.findViewById(R.id.ct_activity_bind_macorimei);

        ImageView imageView = (ImageView) findViewById(R.id.iv_scan);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoScan();
            }
        });

        clearEditText.setmShowClearIcon(true);
        TextView tvTips = (TextView) findViewById(R.id.tv_bind_tips);
        // The hint text follows the same bind type cases as the checks in bind.
        if(bindType == 1){
            tvTips.setText(R.string.qr_text_mac);
        }else if(bindType == 2){
            tvTips.setText(R.string.qr_text_imei);
        }else if(bindType == 3){
            tvTips.setText(R.string.qr_text_sn);
        }else{
            tvTips.setText(R.string.qr_text3);
        }
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
    };
}
