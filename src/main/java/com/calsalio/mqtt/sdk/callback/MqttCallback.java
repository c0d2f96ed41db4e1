/*
 * Callback interface reporting how one topic subscription request ended, with the topic handed
 * back on both paths.
 */
package com.calsalio.mqtt.sdk.callback;

/**
 * Outcome of one subscription request: onSuccess once the broker acknowledged the topic,
 * onFailure when the request could not be made or the broker refused it.
 */
public interface MqttCallback {
    void onSuccess(String topic);

    void onFailure(String topic, Throwable throwable);
}
