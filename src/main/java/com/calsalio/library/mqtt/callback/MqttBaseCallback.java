/*
 * A base pair of callbacks for errors and raw string messages, inherited by each device callback
 * interface.
 */
package com.calsalio.library.mqtt.callback;

public interface MqttBaseCallback {

    // 发生异常
    void onError(Throwable throwable);

    // 收到MQTT消息
    void onMessage(String message);
}
