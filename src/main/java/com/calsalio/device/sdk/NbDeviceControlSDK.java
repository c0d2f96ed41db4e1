/*
 * Variant of the MQTT control class that calls startMqtt after the parent's init and sends String
 * commands through deviceApi keyed by the device id.
 */
package com.calsalio.device.sdk;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.device.sdk.callback.OnSendListener;

public class NbDeviceControlSDK extends MqttDeviceControlSDK{
    public NbDeviceControlSDK(DeviceBean d) {
        super(d);
    }

    @Override
    protected void onInit(DeviceParamBean deviceParamBean, DeviceJsonBean jsonBean, boolean saveToLocal) {
        super.onInit(deviceParamBean, jsonBean, saveToLocal);
        startMqtt();
    }

    @Override
    protected void onSend(String data, OnSendListener listener) {
        // The listener goes to deviceApi unchanged, so it reports that call's outcome.
        deviceApi.send(bean.getDeviceId(), data, "0", listener);
    }
}
