/*
 * Adds MQTT delivery on top of the Wi-Fi control class: onInit runs the parent setup, then UDP
 * setup when saveToLocal is true, then startMqtt, which subscribes through HetMqttManager and
 * registers an RxManage handler under deviceId + "TYPE_DEVICE_CONTROL". The handler maps message
 * codes to onDeviceDataListener calls, and onRelease removes both subscriptions using the same id
 * and key.
 */
package com.calsalio.device.sdk;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;

import rx.functions.Action1;

public class MqttDeviceControlSDK extends WiFiDeviceControlSDK {

    public final String TAG = MqttDeviceControlSDK.class.getSimpleName();

    public MqttDeviceControlSDK(DeviceBean d) {
        super(d);

    }

    @Override
    protected void onRelease() {
        super.onRelease();

        stopMqtt();

    }

    protected void registerRxMsg(final String deviceId) {
        // Must match the key built in stopMqtt, or unregistering would leave this handler in
        // place.
        String key = deviceId + "TYPE_DEVICE_CONTROL";
        Logc.print("mqtt", key);
        RxManage.getInstance().register(key, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o == null) return;
                Logc.dump(TAG, o.toString());

                // Non-null payloads are cast directly, so anything other than MqttMsgData throws
                // ClassCastException.
                MqttMsgData msgData = (MqttMsgData) o;
                int code = msgData.getCode();
                // Codes 100, 101 and 102 forward JSON as DEV_CONFIG, DEV_RUN and DEV_ERR, and all
                // three are dropped while isUdp is true.
                if (code == 100) { //config Data
                    String result = msgData.getJsonData();
                    Logc.print(TAG + "mqtt config data", result);
                    if (onDeviceDataListener != null && !isUdp) {
                        onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, result);
                    }

                } else if (code == 101) {
                    String result = msgData.getJsonData();
                    Logc.print(TAG + "mqtt run data", result);
                    if (onDeviceDataListener != null && !isUdp) {
                        onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, result);
                    }

                } else if (code == 102) {
                    String result = msgData.getJsonData();
                    Logc.print(TAG + "mqtt error data", result);
                    if (!isUdp) {
                        if (onDeviceDataListener != null) {
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_ERR, result);
                        }
                    }

                } else if (code == 110) { //设备上下线
                    String data = msgData.getJsonData();
                    // Online state is read by substring: "onlineStatus=1" means online,
                    // "onlineStatus=2" offline, anything else is ignored.
                    if (data.contains("onlineStatus=1")) {
                        if (onDeviceDataListener != null) {
                            onDeviceDataListener.onDeviceOnLine();
                        }
                    } else if (data.contains("onlineStatus=2")) {
                        if (onDeviceDataListener != null) {
                            onDeviceDataListener.onDeviceOffLine();
                        }
                    }
                } else {
                    // Every other code reports exception -3 carrying the message's error text.
                    if (onDeviceDataListener != null) {
                        onDeviceDataListener.onDeviceException(-3, new Exception(msgData.getErrMsg()));
                    }
                }

            }
        });
    }


    protected void startMqtt() {
        Logc.print(TAG, "startMqtt");
        // Nothing is subscribed or registered when the bean or its device id is missing.
        if (null != bean) {
            String deviceId = bean.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                registerRxMsg(deviceId);
                HetMqttManager.getInstance().subscribe(deviceId, "TYPE_DEVICE_CONTROL");
            }
        }

    }

    protected void stopMqtt() {
        Logc.print(TAG, "stopMqtt");
        if (null != bean) {
            String deviceId = bean.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                //unsubscribe mqtt
                HetMqttManager.getInstance().unsubscribe(deviceId, "TYPE_DEVICE_CONTROL");

                String key = deviceId + "TYPE_DEVICE_CONTROL";
                //unsubscribe rxbus
                RxManage.getInstance().unregister(key);
            }
        }
    }

    @Override
    protected void onInit(DeviceParamBean deviceParamBean, DeviceJsonBean jsonBean, boolean saveToLocal) {
        super.onInit(deviceParamBean, jsonBean, saveToLocal);
        // UDP setup runs before MQTT starts, and only when saveToLocal is true.
        if (saveToLocal) {
            onUdpInit();
        }

        startMqtt();
    }


    /**
     * Empty override: pausing does nothing here and the parent's onPause is not called.
     */
    @Override
    public void onPause() {

    }
}
