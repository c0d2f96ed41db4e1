/*
 * Controls a ZigBee device through MQTT, with setup inherited from MqttDeviceControlSDK. onInit
 * only starts MQTT, and registerRxMsg subscribes to a per-device RxManage event. That subscription
 * turns each incoming MQTT message into a config or run data callback, or into a device exception,
 * depending on its code.
 */
package com.calsalio.device.sdk;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;

import rx.functions.Action1;

public class ZigBeeControlSDK extends MqttDeviceControlSDK{

    public final String TAG = ZigBeeControlSDK.class.getSimpleName();

    public ZigBeeControlSDK(DeviceBean bean) {
        super(bean);
    }

    @Override
    protected void onInit(DeviceParamBean paramBean, DeviceJsonBean jsonParse, boolean isReg) {
        // All three parameters are ignored.
        startMqtt();
    }

    /**
     * 注册RX监听消息
     */
    @Override
    protected void registerRxMsg(String macAddress) {
        // For a MAC of "A1B2" the event key is "A1B2TYPE_DEVICE_CONTROL".
        String event = macAddress + "TYPE_DEVICE_CONTROL";
        Logc.debug("mqtt", event);
        RxManage.getInstance().register(event, new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (obj != null) {
                    Logc.error(TAG, obj.toString());
                    // Any payload other than MqttMsgData throws a ClassCastException inside this
                    // callback.
                    MqttMsgData msgData = (MqttMsgData) obj;
                    int code = msgData.getCode();
                    // Code 100 carries config data and 101 carries run data; both are forwarded
                    // only while isUdp is false.
                    if (100 == code) {
                        //配置数据
                        String jsonData = msgData.getJsonData();
                        Logc.debug(TAG + "mqtt config data", jsonData);
                        if (onDeviceDataListener != null) {
                            if (!isUdp) {
                                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, jsonData);
                            }
                        }

                    } else if (101 == code) {
                        //运行数据
                        String jsonData = msgData.getJsonData();
                        Logc.debug(TAG + "mqtt run data", jsonData);
                        if (onDeviceDataListener != null) {
                            if (!isUdp) {
                                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, jsonData);
                            }
                        }

                    } else {
                        //错误数据
                        if (onDeviceDataListener != null) {
                            // Any code other than 100 or 101 is reported as exception -3, carrying
                            // the message's error text.
                            onDeviceDataListener.onDeviceException(-3, new Exception(msgData.getErrMsg()));
                        }
                    }
                }
            }
        });
    }

}
