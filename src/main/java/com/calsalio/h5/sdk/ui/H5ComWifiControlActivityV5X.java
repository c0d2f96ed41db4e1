/*
 * Hosts an H5 page that controls a Wi-Fi device and relays traffic both ways through a
 * DeviceMqttControlDelegateV5X. initControlData builds a fresh delegate for deviceBean. The
 * delegate's protocol, status, online/offline and error callbacks reach the page through
 * h5BridgeManager, and each is skipped while that bridge is null. Page commands arrive in send,
 * have some fields removed and go to the delegate, with the outcome reported as (0, 0) or (-1,
 * -1). The delegate follows the activity's pause, resume and destroy, and controlStarted gates the
 * resume.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.DeviceMqttControlDelegateV5X;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 wifi设备控制界面
 */
public class H5ComWifiControlActivityV5X extends H5CommonBaseControlActivity {
    private final String logTag = HetH5SdkBaseManager.logTagPrefix + H5ComWifiControlActivityV5X.class.getSimpleName();

    /**
     * Null until initControlData first runs, which is why every use checks it for null.
     */
    private DeviceMqttControlDelegateV5X controlDelegate;

    private boolean controlStarted = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start this screen, and the bean goes
     * under the extra key exactly as written, trailing '= ' included.
     */
    public static void launch(Context context, H5PackParamBean paramBean) {
        Intent intent = new Intent(context, H5ComWifiControlActivityV5X.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", paramBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Any previous delegate is destroyed before the new one is created, and both listeners are
     * registered before resume, which comes last.
     */
    @Override
    protected void initControlData() {
        controlStarted = false;
        if (controlDelegate != null) {
            controlDelegate.destroy();
        }
        controlDelegate = new DeviceMqttControlDelegateV5X();
        // These forward raw results to the page as run or config data, and unlike updateListener
        // they do not skip empty strings.
        IDevProtocolComplete protocolComplete = new IDevProtocolComplete() {
            @Override
            public void onDevRunProtocolComplete(String result) {
                //H5单向通知设备协议变更
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(result);
                }
            }

            @Override
            public void onDevConfigProtocolComplete(String result) {
                //H5单向通知设备协议变更
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(result);
                }
            }
        };
        controlDelegate.setProtocolComplete(protocolComplete);

        controlDelegate.attachDevice(deviceBean, null);
        //设置update回调
        controlDelegate.setViewListener(updateListener);
        // controlStarted was cleared at the top of this method, so this branch runs on every call,
        // resuming the new delegate and enabling later onResume calls.
        if (!controlStarted) {
            if (controlDelegate != null) {
                controlDelegate.resume();
            }
            controlStarted = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (controlDelegate != null) {
            controlDelegate.destroy();
        }

        if (controlStarted) {
            controlStarted = false;
        }
    }

    /**
     * Pauses the delegate even if it has not been started yet, while onResume resumes it only once
     * controlStarted is set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (controlDelegate != null) {
            controlDelegate.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controlStarted && controlDelegate != null) {
            controlDelegate.resume();
        }
    }

    /**
     * 获取离线反馈信息的回调
     */
    OnUpdateInView updateListener = new OnUpdateInView() {
        @Override
        protected void onDeviceOffline() {
            Logc.logInfo(logTag, "device offline");
            // The page receives 0 for offline here and 1 for online below.
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(0);
            }
        }

        @Override
        protected void onDeviceOnline() {
            Logc.logInfo(logTag, "device online");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(1);
            }
        }

        @Override
        protected void onUpdateRun(String run) {
            //H5单向通知设备状态变更
            if (!TextUtils.isEmpty(run)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(run);
                }
            }
        }

        @Override
        protected void onUpdateConfig(String config) {
            //H5单向通知设备状态变更
            if (!TextUtils.isEmpty(config)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(config);
                }
            }
        }

        @Override
        protected void onUpdateWarm(String warm) {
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
            Logc.logError(logTag, error);
            if (!TextUtils.isEmpty(error)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(error);
                }
            }
        }

    };

    @Override
    protected void send(String data, final IMethodCallBack callback) {
        // Empty or null input fails at once with (-1, -1) in the else branch, and nothing is sent.
        if (!TextUtils.isEmpty(data)) {
            JSONObject json = null;

            //防止H5传入非法的移除字段 这里统一不能传值属于非法字段的由这里删除
            try {
                // updateTime and userId are dropped here; the substring test is a cheap pre-check,
                // and has() confirms a real key.
                json = new JSONObject(data);
                if (data.contains("updateTime") && json.has("updateTime")) {
                    json.remove("updateTime");
                }

                if (data.contains("userId") && json.has("userId")) {
                    json.remove("userId");
                }
                // An updateFlag of 0 is removed and sets the protocol update flag, another value
                // stays and leaves the flag alone, and a missing updateFlag also sets the flag.
                // Example: {"updateFlag":0,"power":1} is sent as {"power":1}, while
                // {"updateFlag":1} is sent unchanged. A value getInt cannot read as an int throws
                // into the catch below.
                if (data.contains("updateFlag")) {
                    int updateFlag = json.getInt("updateFlag");
                    if (updateFlag == 0) {
                        json.remove("updateFlag");
                        ProtocolManager.getInstance().setUpdateFlag(true);
                    }
                } else {
                    ProtocolManager.getInstance().setUpdateFlag(true);
                }


            } catch (JSONException e) {
                Logc.logInfo(logTag, e.toString());
            }

            // json is null only when the constructor threw; an exception after parsing leaves json
            // set, so the partly stripped object is still sent.
            if (json == null) {
                callback.onFailed(-1, -1);
                return;
            }

            String jsonStr = json.toString();

            if (controlDelegate == null) return;
            // Any delegate failure, protocol or transport, maps to (-1, -1), and only success
            // yields (0, 0).
            controlDelegate.sendJson(jsonStr, new ICtrlCallback() {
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
        } else {
            callback.onFailed(-1, -1);
        }
    }

    /**
     * Opens clazzRightClick if it is set, or else the detail screen looked up by class name at
     * runtime; both receive deviceBean under "DeviceBean", and a missing class is only logged.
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
