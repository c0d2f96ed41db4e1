/*
 * Hosts an H5 control page for a Wi-Fi device driven by a polling DeviceControlDelegate. The
 * delegate reports on two paths: IDevProtocolComplete carries parsed config and run protocol data,
 * and OnUpdateInView carries state, config, run, warnings and errors. Both paths forward to
 * h5BridgeManager. initControlData replaces any earlier delegate, starts it and sets resumed;
 * after that, the activity's onPause and onResume drive the delegate. send strips bookkeeping
 * fields from the page's JSON, may raise ProtocolManager's update flag, fetches a token and hands
 * the command to the delegate, reporting the outcome through IMethodCallBack.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.device.logic.control.DeviceControlDelegate;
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
 * Description: (Polling模型 分回调使用)
 */
public class H5ComPollWifiControlActivity extends H5CommonBaseControlActivity {

    private final String logTag   = HetH5SdkBaseManager.logTagPrefix + H5ComPollWifiControlActivity.class.getSimpleName();
    /**
     * Replaced on each initControlData call; while it is null, send returns without replying.
     */
    private       DeviceControlDelegate controlDelegate;

    /**
     * 跳转界面
     *
     * @param context
     */
    public static void openPollWifiControl(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5ComPollWifiControlActivity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initControlData() {
        // An earlier delegate is paused first if it had been resumed, then destroyed, so its
        // lifecycle calls stay paired.
        if (controlDelegate != null) {
            if (resumed) {
                controlDelegate.onPause();
            }
            controlDelegate.onDestroy();
        }
        // Cleared before the new delegate exists so that the check below resumes it exactly once.
        resumed = false;
        controlDelegate = new DeviceControlDelegate();
        controlDelegate.setDevProtocolComplete(new IDevProtocolComplete() {

            @Override
            public void onDevConfigProtocolComplete(String data) {
                // Parsed protocol data is forwarded even when empty, unlike the OnUpdateInView
                // path, which filters empty strings.
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(data);
                }
            }

            @Override
            public void onDevRunProtocolComplete(String data) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(data);
                }
            }

        });

        controlDelegate.onCreate(deviceBean, null);
        controlDelegate.setOnUpdateInView(updateListener);

        // Small-loop support from the pack parameters decides UDP use; without h5PackParamBean,
        // setSupportUdp is not called at all.
        if (h5PackParamBean != null) {
            controlDelegate.setSupportUdp(h5PackParamBean.isSupportSmallLoop());
        }

        // resumed was just cleared and the delegate was just assigned, so this branch always runs:
        // it resumes the new delegate and records that it did.
        if (!resumed && controlDelegate != null) {
            controlDelegate.onResume();
            resumed = true;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (controlDelegate != null) {
            controlDelegate.onDestroy();
        }

        // Cleared so that a later onResume does not forward to the destroyed delegate.
        if (resumed) {
            resumed = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is forwarded unconditionally. onResume forwards only once initControlData has
        // started the delegate, so a resume that arrives before initialisation cannot start a
        // delegate early.
        if (controlDelegate != null) {
            controlDelegate.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) {
            if (controlDelegate != null) {
                controlDelegate.onResume();
            }
        }
    }


    /**
     * Relays delegate events to the H5 page through h5BridgeManager, skipping empty strings;
     * device state uses 1 for online and 0 for offline.
     */
    OnUpdateInView updateListener = new OnUpdateInView() {

        @Override
        protected void onDeviceOffline() {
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
            // Errors are logged at error level even when empty, but only non-empty ones reach the
            // page.
            Logc.error(logTag, e);
            if (!TextUtils.isEmpty(e)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(e);
                }
            }
        }

        @Override
        protected void onUpdateConfig(String s) {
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
            // Warnings are shown on the page through the same error-data channel as device errors.
            if (!TextUtils.isEmpty(s)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(s);
                }
            }
        }
    };

    @Override
    public void onRightClick() {
        // A configured right-click target wins; otherwise the detail screen is resolved by class
        // name, and a ClassNotFoundException is only logged.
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
        // Empty input is reported to the caller as a failure.
        if (TextUtils.isEmpty(data)) {
            callback.onFailed(-1, -1);
            return;
        }

        // Stays null only when the constructor fails, meaning data is not parsable JSON.
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            // The text search is a quick filter and the key check decides. For example,
            // {"power":1,"updateTime":5,"userId":9,"updateFlag":0} becomes {"power":1} and the
            // update flag is set.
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

            // An updateFlag of 0 is removed and sets the flag, while any other integer keeps the
            // key and leaves the flag untouched. A payload with no updateFlag text also sets the
            // flag. If the text appears but getInt throws, the remaining steps are skipped, yet
            // json is already set and the command is still sent.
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

        // Serialised after the edits, so the stripped fields never reach the device.
        final String mqttSend = json.toString();

        // Without a delegate the method returns silently, and the page's callback is never
        // invoked.
        if (controlDelegate == null) {
            return;
        }

        // Product id 0 stands in when deviceBean is null. Sending waits for the token, so the
        // outcome reaches the page asynchronously.
        YunmiToken.requestToken(this, deviceBean == null ? 0 : deviceBean.getProductId(), new YunmiTokenCallback() {

            @Override
            public void onToken(String token) {
                // The cleaned command is wrapped with the access token before it reaches the
                // delegate.
                String sendData = YunmiToken.withAccessToken(mqttSend, token);
                controlDelegate.send(sendData, new ICtrlCallback() {
                    @Override
                    public void onFailed(Throwable e) {
                        // Transport failures and protocol errors both reach the page as (-1, -1),
                        // and success arrives as (0, 0).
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
