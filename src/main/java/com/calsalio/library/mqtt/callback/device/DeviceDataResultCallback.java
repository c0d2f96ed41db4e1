/*
 * Extends MqttBaseCallback with one callback for device data results, passed as raw HeTDevMqData,
 * so the payload type is unchecked.
 */
package com.calsalio.library.mqtt.callback.device;

import com.calsalio.library.mqtt.bean.HeTDevMqData;
import com.calsalio.library.mqtt.callback.MqttBaseCallback;

public interface DeviceDataResultCallback extends MqttBaseCallback {
    void onDevDataResult(HeTDevMqData data);
}
