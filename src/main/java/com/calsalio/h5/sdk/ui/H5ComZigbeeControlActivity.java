/*
 * Hosts an H5 page for a Zigbee device and relays data between it and a ZigbeeControlDelegate.
 * initControlData replaces any existing delegate, registers the protocol and update listeners,
 * then starts it with onCreate and onResume, and onDestroy is its only other lifecycle call.
 * Device updates reach the page through h5BridgeManager and are routed between the run and config
 * channels by productFlag and by isLegacyBindDevice. Page commands pass through send, which drops
 * updateFlag, waits for a token from YunmiToken and then hands the payload to the delegate.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.ZigbeeControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.yunmi.YunmiToken;
import com.calsalio.h5.sdk.yunmi.YunmiTokenCallback;
import com.calsalio.log.Logc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 zigbee设备控制界面
 */
public class H5ComZigbeeControlActivity extends H5CommonBaseControlActivity {
    private final String logTag = H5ComZigbeeControlActivity.class.getSimpleName();
    private ZigbeeControlDelegate controlDelegate;


    /**
     * Puts the bean under the extra key exactly as written, trailing '= ' included, and adds
     * FLAG_ACTIVITY_NEW_TASK so a non-activity Context can start this screen.
     */
    public static void launch(Context context, H5PackParamBean paramBean) {
        Intent intent = new Intent(context, H5ComZigbeeControlActivity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", paramBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A previous delegate is destroyed first. The protocol callback is set before
     * onCreate(deviceBean) and the update listener before onResume, so both are in place before
     * the delegate is started.
     */
    @Override
    protected void initControlData() {
        if (controlDelegate != null) {
            controlDelegate.onDestroy();
        }
        controlDelegate = new ZigbeeControlDelegate();
        controlDelegate.setDevProtocolComplete(new IDevProtocolComplete() {
            // With productFlag 1, a completed config protocol is not pushed to the page, while run
            // protocols below always are.
            @Override
            public void onDevConfigProtocolComplete(String result) {
                //H5单向通知设备协议变更
                if (h5BridgeManager != null && deviceBean.getProductFlag() != 1) {
                    h5BridgeManager.updateConfigData(result);
                }
            }

            @Override
            public void onDevRunProtocolComplete(String result) {
                //H5单向通知设备协议变更
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(result);
                }
            }
        });
        controlDelegate.onCreate(deviceBean);
        controlDelegate.setOnUpdateInView(updateListener);
        controlDelegate.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controlDelegate != null) {
            controlDelegate.onDestroy();
        }
    }

    /**
     * The delegate is neither paused nor resumed in these overrides, so it keeps running from
     * initControlData until onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取离线反馈信息的回调
     */
    OnUpdateInView updateListener = new OnUpdateInView() {
        @Override
        protected void onDeviceOffline() {
            Logc.debug("device offline");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(0);
            }
        }

        @Override
        protected void onDeviceOnline() {
            Logc.debug("device online");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(1);
            }
        }

        @Override
        protected void onUpdateConfig(String config) {
            Logc.debug("config:" + config);
            //H5单向通知设备状态变更
            if (!TextUtils.isEmpty(config)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(config);
                    // With productFlag 1, every config update is also sent on the run channel, so
                    // the page sees it on both.
                    if (deviceBean.getProductFlag() == 1) {
                        h5BridgeManager.updateRunData(config);
                    }
                }
            }
        }

        @Override
        protected void onUpdateRun(String run) {
            Logc.debug("run:" + run);
            //H5单向通知设备状态变更
            if (!TextUtils.isEmpty(run)) {
                if (h5BridgeManager != null) {
                    // A legacy-bound device gets run updates on the run channel and any other
                    // device gets them on the config channel, and productFlag 1 adds the other
                    // channel in both cases. Example: a non-legacy device with productFlag 1 gets
                    // the string through updateConfigData, then updateRunData.
                    if (isLegacyBindDevice()) {
                        h5BridgeManager.updateRunData(run);
                        if (deviceBean.getProductFlag() == 1) {
                            h5BridgeManager.updateConfigData(run);
                        }
                    } else {
                        h5BridgeManager.updateConfigData(run);
                        if (deviceBean.getProductFlag() == 1) {
                            h5BridgeManager.updateRunData(run);
                        }
                    }
                }
            }
        }

        @Override
        protected void onUpdateWarm(String warm) {
            Logc.debug("zigbee:" + warm);
            //H5单向通知设备状态变更
            if (!TextUtils.isEmpty(warm)) {
                if (h5BridgeManager != null) {
                    // Warnings use the same error channel as onDeviceError.
                    h5BridgeManager.updateErrorData(warm);
                }
            }
        }

        @Override
        protected void onDeviceError(String error) {
            // The error is logged before the emptiness check, so an empty error is logged but not
            // forwarded.
            Logc.error(error);
            if (!TextUtils.isEmpty(error)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(error);
                }
            }
        }
    };

    /**
     * True only for a non-null deviceBean whose bind type is 8 and whose module id is 190; both
     * values must match.
     */
    private boolean isLegacyBindDevice() {
        return deviceBean != null && deviceBean.getBindType() == 8 && deviceBean.getModuleId() == 190;
    }

    @Override
    protected void send(String data, final IMethodCallBack callback) {
        Logc.debug("recv.h5.data:" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // updateFlag is removed whenever its text appears, whatever its value, and the
                // protocol update flag is not touched here.
                if (data.contains("updateFlag")) {
                    jsonObject.remove("updateFlag");
                }

                final String json = jsonObject.toString();
                Logc.debug("recv.h5.data1:" + json);
                if (controlDelegate != null) {
                    // Sending is asynchronous: the token is requested with the product id, or with
                    // 0 when there is no deviceBean. The payload goes out only inside onToken,
                    // after withAccessToken combines it with the token. Nothing is sent while
                    // controlDelegate is null.
                    YunmiToken.requestToken(this, deviceBean == null ? 0 : deviceBean.getProductId(), new YunmiTokenCallback() {

                        @Override
                        public void onToken(String accessToken) {
                            String jsonStr = YunmiToken.withAccessToken(json, accessToken);
                            // Protocol and transport failures both report (-1, -1), and success
                            // reports (0, 0).
                            controlDelegate.send(jsonStr, new ICtrlCallback() {
                                @Override
                                public void onSucess() {
                                    callback.onSucess(0, 0);

                                }

                                @Override
                                public void onProtocolError(Throwable throwable) {
                                    callback.onFailed(-1, -1);
                                }

                                @Override
                                public void onFailed(Throwable throwable) {
                                    callback.onFailed(-1, -1);
                                }
                            });
                        }
                    });
                }

            } catch (JSONException e) {
                // Malformed JSON from the constructor ends up here and is reported as (-1, -1).
                Logc.logError(logTag, e.toString());
                callback.onFailed(-1, -1);
            }
        } else {
            callback.onFailed(-1, -1);
        }

    }

    /**
     * Opens clazzRightClick when it is set, or else the detail screen found by name through
     * reflection; both receive deviceBean under "DeviceBean", and a missing class is only logged.
     */
    @Override
    public void onRightClick() {
        if (clazzRightClick != null) {
            Intent intent = new Intent(this, clazzRightClick);
            intent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.logException(logTag, e);
            }
        } else {
            try {
                Class classz = Class.forName("com.calsalio.device.ui.DeviceDetailActivity");
                Intent intent = new Intent(this, classz);
                intent.putExtra("DeviceBean", deviceBean);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Logc.logException(logTag, e);
            }
        }
    }
}
