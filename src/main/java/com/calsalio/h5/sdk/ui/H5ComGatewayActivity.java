/*
 * Shows an H5 page for a device reached over MQTT, where the page only displays data, since the
 * empty send drops page commands. initControlData builds a DeviceMqttControlDelegate, attaches
 * updateListener and resumes it, and the activity lifecycle then pauses, resumes and destroys that
 * delegate. Device online and offline events become page states 1 and 0, and alarm JSON goes to
 * the page as error data. While configSent is false, the first non-empty run JSON goes to the page
 * as config data.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.device.logic.control.DeviceMqttControlDelegate;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;

public class H5ComGatewayActivity extends H5CommonBaseControlActivity {

    private final String logTag = HetH5SdkBaseManager.logTagPrefix + H5ComGatewayActivity.class.getSimpleName();

    private DeviceMqttControlDelegate mqttControlDelegate;
    /**
     * Set by initControlData; onResume resumes the delegate only after that, so a resume before
     * init does nothing.
     */
    private boolean controlStarted = false;
    /**
     * True after run data has been pushed once; onPause resets it so the next run update after a
     * resume is pushed again.
     */
    private boolean configSent = false;

    public static void start(Context context, H5PackParamBean packParamBean) {
        Intent intent = new Intent(context, H5ComGatewayActivity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", packParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initControlData() {
        controlStarted = false;
        // 实例化控制代理
        if (mqttControlDelegate != null) {
            mqttControlDelegate.onDestroy();
        }
        mqttControlDelegate = new DeviceMqttControlDelegate();
        mqttControlDelegate.onCreate(deviceBean, null);
        // 设置监听回调
        mqttControlDelegate.setOnUpdateInView(updateListener);

        // The flag was cleared at the top of this method, so the new delegate is resumed here once
        // on each call.
        if (!controlStarted) {
            if (mqttControlDelegate != null) {
                mqttControlDelegate.onResume();
            }
            controlStarted = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mqttControlDelegate != null) {
            mqttControlDelegate.onDestroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mqttControlDelegate != null) {
            mqttControlDelegate.onPause();
        }
        // Cleared so the page gets fresh config data from the first run update after it returns.
        configSent = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controlStarted) {
            if (mqttControlDelegate != null) {
                mqttControlDelegate.onResume();
            }
        }
    }

    @Override
    public void onRightClick() {
        if (clazzRightClick != null) {
            Intent statisticsActivityIntent = new Intent(this, clazzRightClick);
            statisticsActivityIntent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(statisticsActivityIntent);
            } catch (ActivityNotFoundException e) {
                Logc.exception(logTag, e);
            }
        } else {
            try {
                Class<?> deviceDetailActivity = Class.forName("com.calsalio.device.ui.DeviceDetailActivity");
                Intent statisticsActivityIntent = new Intent(this, deviceDetailActivity);
                statisticsActivityIntent.putExtra("DeviceBean", deviceBean);
                startActivity(statisticsActivityIntent);
            } catch (ClassNotFoundException e) {
                Logc.exception(logTag, e);
            }
        }
    }

    /**
     * Empty: control data from the page is ignored and methodCallBack is never called.
     */
    @Override
    protected void send(String data, IMethodCallBack methodCallBack) {//H5发来控制数据
    }

    OnUpdateInView updateListener = new OnUpdateInView() {
        @Override
        protected void onDeviceError(String error) {
            Logc.error(logTag, error);
        }

        @Override
        protected void onDeviceOffline() {
            Logc.info(logTag, "device offline");
            if (h5BridgeManager != null) h5BridgeManager.updateDeviceState(0);
        }

        @Override
        protected void onDeviceOnline() {
            Logc.info(logTag, "device online");
            if (h5BridgeManager != null) h5BridgeManager.updateDeviceState(1);
        }

        @Override
        protected void onUpdateConfig(String json) {//用不到
        }

        @Override
        protected void onUpdateRun(String json) {//实时状态
            // Only the first non-empty run JSON while configSent is false is pushed; for example,
            // of three updates after a resume, only the first is sent.
            if (!TextUtils.isEmpty(json) && h5BridgeManager != null && !configSent) {
                h5BridgeManager.updateConfigData(json);
                configSent = true;
            }
        }

        @Override
        protected void onUpdateWarm(String json) {//告警信息
            // Unlike run data, every non-empty alarm JSON is pushed to the page.
            if (!TextUtils.isEmpty(json) && h5BridgeManager != null) {
                h5BridgeManager.updateErrorData(json);
            }
        }
    };
}
