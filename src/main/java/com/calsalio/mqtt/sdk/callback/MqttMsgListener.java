/*
 * Generic single-method listener; T is whatever message type the dispatcher delivers.
 */
package com.calsalio.mqtt.sdk.callback;

/**
 * Receives each message HeTDevMqttSDK dispatches.
 */
public interface MqttMsgListener<T> {
    void onMessage(T msg);
}
