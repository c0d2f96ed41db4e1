/*
 * Delivers a topic, a status and a device identifier as separate string callbacks, plus the
 * inherited error and message handling.
 */
package com.calsalio.library.mqtt.callback.device;

import com.calsalio.library.mqtt.callback.MqttBaseCallback;

public interface DeviceStringCallback extends MqttBaseCallback {
    void onTopic(String topic);

    void onStatus(String status);

    void onDevice(String deviceId);
}
