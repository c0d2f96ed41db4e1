/*
 * Adds a device-data callback to MqttBaseCallback; it takes raw HeTDevMqData, so the payload type
 * is unchecked.
 */
package com.calsalio.library.mqtt.callback.device;

import com.calsalio.library.mqtt.bean.HeTDevMqData;
import com.calsalio.library.mqtt.callback.MqttBaseCallback;

public interface DeviceDataCallback extends MqttBaseCallback {
    void onDevData(HeTDevMqData data);
}
