/*
 * Binds a device by a MAC or IMEI that the user types or scans from a QR code. The scan button
 * opens a QR screen found by class name with currentDevice; onActivityResult passes its text
 * through praseMacImeiQr and writes the result into the field. bind sorts the entry by length,
 * calls the bind API with the product id, and reports success (device id and user key) or failure
 * to the SDK manager before closing.
 */
package com.calsalio.newbind.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.callback.OnQrDecode;
import com.calsalio.bind.logic.sdk.qr.bean.HeTQrResultBean;
import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;
import com.calsalio.bind.logic.sdk.qr.decode.impl.HeTQrDecoder;
import com.calsalio.newbind.ui.HetNewBindSdkManager;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.newbind.ui.exception.ImeiMacException;
import com.calsalio.newbind.ui.util.BindConst;
import com.calsalio.newbind.ui.view.widget.ClearEditText;

import java.lang.reflect.InvocationTargetException;

import rx.functions.Action1;

public class BindMacImeiActivity extends NewBindBaseActivity {
    private static final String LOG_TAG = BindMacImeiActivity.class.getSimpleName();
    private ClearEditText macImeiEdit;
    private ImageView scanButton;
    private TextView titleView, hintView;

    private String mac, imei, code;
    private int bindType;

    private int pendingType = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_mac_imei;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_ap_scan_title));
        macImeiEdit = (ClearEditText) findViewById(R.id.et_activity_bind_macorimei);
        scanButton = (ImageView) findViewById(R.id.scan_scan);
        macImeiEdit.setmShowClearIcon(true);

        findViewById(R.id.btn_activity_bind_macorimei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQrScan();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches onQrScan; the text comes under "qrcode", and an empty or
        // undecodable result leaves the field unchanged.
        if (requestCode == 0 && data != null) {
            String result = data.getStringExtra("qrcode");
            if (!TextUtils.isEmpty(result)) {
                String parse = praseMacImeiQr(result);
                if (!TextUtils.isEmpty(parse)) {
                    macImeiEdit.setText(parse);
                }
            }
        }
    }

    /**
     * currentDevice goes under BEAN_KEY; if the QR screen's class is absent nothing opens and the
     * stack trace is printed.
     */
    public void onQrScan() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putSerializable(BindChooseWiFiActivity.BEAN_KEY, currentDevice);
        intent.putExtras(bundle);
        try {
            Class<?> qrScan = Class.forName("com.calsalio.bind.ui.qr.QrScanActivity");
            intent.setClass(this, qrScan);
            startActivityForResult(intent, 0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析MacImeiQR
     */
    private String praseMacImeiQr(String text) {

        // Without a current device there is no product id to decode with, so the result is null.
        if (currentDevice == null) {
            return null;
        }

        // The generic decoder classifies the text first. A QrCodeBean uses the decoder registered
        // for this product id, if any, and a null from it falls through to null. A HeTQrResultBean
        // goes to processQrResult; any other result gives null.
        int productId = currentDevice.getProductId();
        HeTQrDecoder decoder = new HeTQrDecoder();
        Object o = decoder.onDecode(text);


        OnQrDecode qrDecoder2 = HeTBindApi.getInstance().getQrBindApi().getQrDecoder(productId);

        if (o instanceof QrCodeBean && qrDecoder2 != null) {
            String value = qrDecoder2.onDecode(productId, text);
            if (value != null) {
                return value;
            }
        } else if (o instanceof HeTQrResultBean) {
            return processQrResult((HeTQrResultBean) o);
        }

        return null;
    }

    /**
     * Reads the field text from a decoded result by command: 0 expects a DeviceProductBean and
     * prefers its MAC over its IMEI; 1 and 3 expect a QrCodeBean and prefer getM over getI; 2
     * expects a plain string. A wrong data type, empty values or any other command give null.
     */
    private String processQrResult(HeTQrResultBean d) {
        if (d == null) {
            return null;
        }

        switch (d.getCommand()) {
            case 0:
                if (d.getData() instanceof DeviceProductBean) {
                    DeviceProductBean bean = (DeviceProductBean) d.getData();
                    if (!TextUtils.isEmpty(bean.getDeviceMacAddr())) {
                        return bean.getDeviceMacAddr();
                    }
                    if (!TextUtils.isEmpty(bean.getImei())) {
                        return bean.getImei();
                    }
                }
                break;
            case 1:
            case 3:
                if (d.getData() instanceof QrCodeBean) {
                    QrCodeBean bean = (QrCodeBean) d.getData();
                    if (!TextUtils.isEmpty(bean.getM())) {
                        return bean.getM();
                    }
                    if (!TextUtils.isEmpty(bean.getI())) {
                        return bean.getI();
                    }
                }
                break;
            case 2:
                if (d.getData() instanceof String) {
                    String value = (String) d.getData();
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                }
                break;
            default:
                break;
        }

        return null;
    }


    /**
     * Uses currentDevice's bind type and product id; an empty entry shows a tip and stops.
     */
    protected void bind() {
        bindType = currentDevice.getBindType();
        String s = macImeiEdit.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            tips(getResources().getString(R.string.bind_macimei_tips1));
            return;
        }

        // 判断是mac还是imei
        if (BindConst.isSupportedType(bindType)) {
            // Only for supported bind types: 12 characters is taken as a MAC, 15 as an IMEI, other
            // lengths show a tip and stop. Example: "A1B2C3D4E5F6" is 12 long and set as mac.
            if (s.length() == 12) {
                mac = s;
            } else if (s.length() == 15) {
                imei = s;
            } else {
                tips(getResources().getString(R.string.bind_macimei_tips2));
                return;
            }
        }

        // mac and imei are fields, so a value set by an earlier call stays in place when the next
        // call sets the other.
        ApiBind.getInstance()
                .bindDevice(currentDevice.getProductId(), mac, imei)
                .subscribe(new Action1<ApiResult<BindSucessBean>>() {
                    @Override
                    public void call(ApiResult<BindSucessBean> bindSucessBeanApiResult) {

                        // Code 0 counts as success; its device id and user key go to onSucess with
                        // 0. Any other code reports an ImeiMacException carrying the server
                        // message and code. The screen closes either way.
                        if (bindSucessBeanApiResult.getCode() == 0) {
                            try {
                                DeviceBean bean = new DeviceBean();
                                bean.setDeviceId(bindSucessBeanApiResult.getData().getDeviceId());
                                bean.setUserKey(bindSucessBeanApiResult.getData().getUserKey());
                                HetNewBindSdkManager.getInstance().onSucess(bean, 0);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                HetNewBindSdkManager.getInstance()
                                        .onFailed(new ImeiMacException(bindSucessBeanApiResult.getMsg(),
                                                bindSucessBeanApiResult.getCode()));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                        closeActivity();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A null throwable leaves the screen open with nothing reported; otherwise
                        // the failure is reported and the screen closes.
                        if (throwable != null) {
                            try {
                                HetNewBindSdkManager.getInstance().onFailed(throwable);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            closeActivity();
                        }
                    }
                });
    }

}
