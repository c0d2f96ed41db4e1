/*
 * Hosts an H5 control page for a Wi-Fi device driven by a DeviceMqttControlDelegate. Parsed
 * protocol data arrives through IDevProtocolComplete, and state, config, run, warnings and errors
 * arrive through OnUpdateInView; all of it is forwarded to h5BridgeManager. If config arrives as
 * null, the cached config for the product is fetched from ProtocolManager instead. initControlData
 * replaces any earlier delegate, starts it and sets resumed, which gates the later onResume
 * forwarding. send strips bookkeeping fields from the page's JSON, may raise ProtocolManager's
 * update flag, adds an access token and passes the command to the delegate, reporting the result
 * through IMethodCallBack.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.device.logic.control.DeviceMqttControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.yunmi.YunmiToken;
import com.calsalio.h5.sdk.yunmi.YunmiTokenCallback;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: (Mqtt模型 分回调使用)
 */
public class H5ComWifiControlActivity extends H5CommonBaseControlActivity {

    private final String logTag   = HetH5SdkBaseManager.logTagPrefix + H5ComWifiControlActivity.class.getSimpleName();
    /**
     * Recreated by each initControlData call; while it is null, send returns without answering the
     * page.
     */
    private       DeviceMqttControlDelegate mqttDelegate;


    /**
     * 跳转界面
     *
     * @param context
     */
    public static void openWifiControl(Context context, H5PackParamBean h5PackParamBean) {
        // The pack parameters travel under the extra key as written, and FLAG_ACTIVITY_NEW_TASK
        // lets a non-Activity context launch the screen.
        Intent intent = new Intent(context, H5ComWifiControlActivity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initControlData() {
        // Cleared first so that the block at the end resumes the new delegate exactly once.
        resumed = false;
        if (mqttDelegate != null) {
            // Any earlier delegate is destroyed before its replacement is built, so only one
            // delegate feeds the bridge.
            mqttDelegate.onDestroy();
        }
        mqttDelegate = new DeviceMqttControlDelegate();
        mqttDelegate.setDevProtocolComplete(new IDevProtocolComplete() {

            @Override
            public void onDevConfigProtocolComplete(String data) {
                if (h5BridgeManager != null) {
                    // A null config falls back to ProtocolManager's stored config for this product
                    // id. If that is null too, only a warning is logged and the page gets no
                    // config update.
                    if (data == null) {
                        Logc.warn("Null config, trying from ProtocolManager");
                        String protocolConfig = ProtocolManager.getInstance().getConfigData(deviceBean.getProductId());
                        if (protocolConfig != null) {
                            h5BridgeManager.updateConfigData(protocolConfig);
                        } else {
                            Logc.warn("Null config even from ProtocolManager");
                        }
                    } else {
                        h5BridgeManager.updateConfigData(data);
                    }
                }

            }

            @Override
            public void onDevRunProtocolComplete(String data) {
                if (h5BridgeManager != null) {
                    // Run data is passed through unfiltered, including empty strings.
                    h5BridgeManager.updateRunData(data);
                }
            }
        });

        mqttDelegate.onCreate(deviceBean, null);
        mqttDelegate.setOnUpdateInView(updateListener);

        // UDP use follows the small-loop flag from the pack parameters; with no parameters,
        // setSupportUdp is skipped.
        if (h5PackParamBean != null) {
            mqttDelegate.setSupportUdp(h5PackParamBean.isSupportSmallLoop());
        }


        // resumed was cleared above and the delegate was just created, so this always resumes it
        // and marks it as started.
        if (!resumed && mqttDelegate != null) {
            mqttDelegate.onResume();
            resumed = true;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mqttDelegate != null) {
            mqttDelegate.onDestroy();
        }

        // Cleared so that the destroyed delegate is not resumed by a later onResume.
        if (resumed) {
            resumed = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is always forwarded, whereas onResume below forwards only after initControlData
        // has set resumed.
        if (mqttDelegate != null) {
            mqttDelegate.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops a resume arriving before initControlData from starting the delegate ahead of its
        // setup.
        if (resumed) {
            if (mqttDelegate != null) {
                mqttDelegate.onResume();
            }
        }
    }


    /**
     * Description (mqtt回调)
     */
    OnUpdateInView updateListener = new OnUpdateInView() {

        @Override
        protected void onDeviceOffline() {
            // Device state is reported as 0 for offline and 1 for online.
            Logc.debug(logTag, "device offline");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(0);
            }
        }

        @Override
        protected void onDeviceOnline() {
            Logc.debug(logTag, "device online");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(1);
            }
        }

        @Override
        protected void onDeviceError(String e) {
            // Errors are logged even when empty, but only non-empty text reaches the page.
            Logc.error(logTag, e);
            if (!TextUtils.isEmpty(e)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(e);
                }
            }
        }

        @Override
        protected void onUpdateConfig(String s) {
            // Empty config strings are dropped and not sent to the page.
            if (!TextUtils.isEmpty(s)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(s);
                }
            }
        }

        @Override
        protected void onUpdateRun(String s) {
            if (!TextUtils.isEmpty(s)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(s);
                }
            }
        }

        @Override
        protected void onUpdateWarm(String s) {
            // Warnings share the error-data channel with device errors.
            if (!TextUtils.isEmpty(s)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(s);
                }
            }
        }
    };

    @Override
    public void onRightClick() {
        // A configured right-click target takes priority; otherwise the detail screen is resolved
        // by class name, and a ClassNotFoundException is logged with no screen opened.
        if (clazzRightClick != null) {
            Intent intent = new Intent(this, clazzRightClick);
            intent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.exception(logTag, e);
            }
        } else {
            try {
                Intent intent = new Intent(this, Class.forName("com.calsalio.device.ui.DeviceDetailActivity"));
                intent.putExtra("DeviceBean", deviceBean);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Logc.exception(logTag, e);
            }
        }
    }


    @Override
    protected void send(String data, final IMethodCallBack callback) {
        // Empty data fails immediately with (-1, -1), before any parsing.
        if (TextUtils.isEmpty(data)) {
            callback.onFailed(-1, -1);
            return;
        }
        // Stays null only when data cannot be parsed as JSON, which the check after the try block
        // reports as a failure.
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            // Each field must both appear in the text and exist as a key before it is removed. For
            // example, {"mode":2,"userId":7} is sent as {"mode":2}.
            if (data.contains("updateTime")) {
                if (json.has("updateTime")) {
                    json.remove("updateTime");
                }
            }
            if (data.contains("userId")) {
                if (json.has("userId")) {
                    json.remove("userId");
                }
            }

            // An updateFlag of 0 is removed and raises the flag, and a nonzero value stays in
            // place without touching the flag. With no updateFlag text the flag is raised. If
            // getInt throws, the command still goes out, because json was already assigned.
            if (data.contains("updateFlag")) {
                if (json.getInt("updateFlag") == 0) {
                    json.remove("updateFlag");
                    ProtocolManager.getInstance().setUpdateFlag(true);
                }
            } else {
                ProtocolManager.getInstance().setUpdateFlag(true);
            }
        } catch (JSONException e) {
            Logc.debug(logTag, e.toString());
        }

        // data was not valid JSON
        if (json == null) {
            callback.onFailed(-1, -1);
            return;
        }

        // Captured as a final string so the token callback can use the cleaned command.
        final String mqttSend = json.toString();

        // Without a delegate the method returns silently and the page receives no callback.
        if (mqttDelegate == null) {
            return;
        }


        // Product id 0 is used when deviceBean is null. The delegate is called only once the token
        // is delivered.
        YunmiToken.requestToken(this, deviceBean == null ? 0 : deviceBean.getProductId(), new YunmiTokenCallback() {

            @Override
            public void onToken(String token) {
                // The access token is merged into the cleaned command before the delegate sends
                // it.
                String sendData = YunmiToken.withAccessToken(mqttSend, token);
                mqttDelegate.send(sendData, new ICtrlCallback() {
                    @Override
                    public void onFailed(Throwable e) {
                        // Both failure paths report (-1, -1) to the page, and success reports (0,
                        // 0).
                        callback.onFailed(-1, -1);
                    }

                    @Override
                    public void onProtocolError(Throwable e) {
                        callback.onFailed(-1, -1);
                    }

                    @Override
                    public void onSucess() {
                        callback.onSucess(0, 0);
                    }
                });
            }

        });


    }

    // whether initControlData has already started the delegate
    private boolean resumed = false;
}
