/*
 * Reports whether a device is online, by identifier, alongside the inherited error and message
 * callbacks.
 */
package com.calsalio.library.mqtt.callback.device;

import com.calsalio.library.mqtt.callback.MqttBaseCallback;

public interface DeviceStateCallback extends MqttBaseCallback {

    void onDeviceState(String deviceId, boolean isOnline);
}
