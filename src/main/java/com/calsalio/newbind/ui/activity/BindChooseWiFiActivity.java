/*
 * Collects the Wi-Fi password for the device product received in the extras, then opens the device
 * scan screen with router info attached. A Wi-Fi status listener fills in the SSID and any saved
 * password as the network changes; on error it clears both fields and prompts for settings when
 * Wi-Fi is off. The password field drops Chinese characters through an input filter, and a text
 * watcher sets whether the next button is enabled. onBindStart saves the password, marks the
 * product for auto bind, opens the next screen by class name and closes this one.
 */
package com.calsalio.newbind.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.bind.ui.widget.edittext.HidePwdEditText;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import rx.functions.Action1;

public class BindChooseWiFiActivity extends NewBindBaseActivity {
    /**
     * Same string as BindApScanActivity.BEAN_KEY, so the bean put there is found here.
     */
    public static final String BEAN_KEY = "DeviceProductBean";

    /**
     * Stays null when the screen starts without extras; saveWifiAndBind sets router and auto-bind
     * on it.
     */
    protected DeviceProductBean deviceProduct = null;

    private TextView ssidView;
    private HidePwdEditText passwordEdit;

    private Button nextButton;

    /**
     * Created at the end of initView, dismissed when Wi-Fi status arrives, and reused by
     * showTitleMsgTwoButtonAlertDialog.
     */
    private CommonDialog dialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_choose_wi_fi;
    }

    @Override
    public void initView() {
        super.initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceProduct = (DeviceProductBean) bundle.getSerializable(BEAN_KEY);
        }

        ssidView = (TextView) findViewById(R.id.ssid);
        passwordEdit = (HidePwdEditText) findViewById(R.id.pass);

        nextButton = (Button) findViewById(R.id.bind_next);

        try {
            // The length check runs last, so its result decides the button: empty or 8 and more
            // characters enable it, 1 to 7 disable it. Example: "abc" leaves it disabled;
            // "abcdefgh" enables it.
            passwordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (Utils.isChineseChar(s.toString())) {
                        tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }

                    if (s.length() < 8 && s.length() != 0) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Returning "" drops the whole inserted chunk when it contains a Chinese character;
            // otherwise the input is kept as typed. setFilters replaces any filters the field had.
            passwordEdit.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Logc.debug("-start-" + start + "-end-" + end + "-dstart-" + dstart + "-dend-" + dend);
                    if (Utils.isChineseChar(source.toString())) {
                        // will not show characters
                        tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
                        return "";
                    }
                    return source;
                }
            }});

        } catch (Exception e) {
            e.printStackTrace();
            tips(e.getMessage());
        }

        // Null status is ignored and null SSID or password shows as empty text; an open dialog,
        // such as the Wi-Fi check prompt, is dismissed once status arrives.
        HeTBindApi.getInstance().getWiFiInputApi().setOnWiFiStatusListener(this, new Action1<SSidInfoBean>() {
            @Override
            public void call(SSidInfoBean sSidInfoBean) {
                if (sSidInfoBean == null) return;
                ssidView.setText(sSidInfoBean.getSsid() == null ? "" : sSidInfoBean.getSsid());
                passwordEdit.setText(sSidInfoBean.getPass() == null ? "" : sSidInfoBean.getPass());

                if (dialog != null) dialog.dismiss();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The error path acts only while an SSID is showing, so after one clear further
                // errors do not prompt again until an SSID returns.
                if (!TextUtils.isEmpty(ssidView.getText())) {
                    ssidView.setText("");
                    passwordEdit.setText("");
                    checkWifiConnected();
                }
            }
        });

        // A status callback before this line sees a null dialog, which the null check in the
        // success callback allows for.
        dialog = new CommonDialog(this);
    }

    public void onBindStart(View v) {
        saveWifiAndBind();
    }

    public void onChangeWiFi(View v) {
        gotoWiFiSetting();
    }

    private void checkWifiConnected() {
        // Prompts only when Wi-Fi is not connected; confirm opens settings and cancel does
        // nothing.
        if (!Utils.isWifiConnected(this)) {
            showTitleMsgTwoButtonAlertDialog(getResources().getString(R.string.bind_wifi_tips),
                    getResources().getString(R.string.bind_wifi_check_wifi), getResources().getString(R.string
                            .bind_wifi_oh_yes), new BaseDialog.ClickListener() {
                        @Override
                        public void onConfirmClick(String... args) {
                            gotoWiFiSetting();
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
        }
    }

    /**
     * 保存WiFi和密码并跳转绑定
     */
    private void saveWifiAndBind() {
        // The password is checked again before saving; one containing Chinese characters stops
        // here with a tip and nothing is saved.
        String password = passwordEdit.getText().toString();
        if (Utils.isChineseChar(password)) {
            tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
            return;
        }
        // The SSID info returned for the saved password becomes the product's router.
        SSidInfoBean sSidInfoBean = HeTBindApi.getInstance().getWiFiInputApi().saveWiFiPassword(password, true);
        Bundle bundle = new Bundle();
        deviceProduct.setRouter(sSidInfoBean);
        deviceProduct.setAutoBind(true);
        bundle.putSerializable(BEAN_KEY, deviceProduct);
        try {
            Class<?> devicScanActivity = Class.forName("com.calsalio.bind.ui.ui.DeviceScanActivity");
            jumpToTarget(devicScanActivity, bundle);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // closeActivity runs even when the class lookup fails and no screen opens.
        closeActivity();
    }

    private void gotoWiFiSetting() {
        Intent intent;
        // SDK levels above 10 open the general settings screen; 10 and below open wireless
        // settings.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        }
        startActivity(intent);
    }

    /**
     * An existing dialog is dismissed and reconfigured rather than replaced; every text, gravity
     * and listener is set again so nothing from an earlier prompt carries over.
     */
    private void showTitleMsgTwoButtonAlertDialog(String title, String msg, String okbtn, BaseDialog.ClickListener
            listener) {
        if (dialog != null) {
            dialog.dismiss();
        } else {
            dialog = new CommonDialog(this);
        }
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setConfirmText(okbtn);
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelText(getString(R.string.bind_cancel));
        dialog.setClickListener(listener);
        dialog.show();
    }


}
