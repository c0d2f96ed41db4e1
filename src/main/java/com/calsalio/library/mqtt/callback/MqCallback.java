/*
 * Receives parsed MQTT data and errors, plus a result passed as a bare Object that implementers
 * must cast themselves.
 */
package com.calsalio.library.mqtt.callback;

import com.calsalio.library.mqtt.bean.MqData;

public interface MqCallback {
    // 收到MQTT消息
    void onData(MqData data);

    // 发生异常
    void onError(Throwable throwable);

    void onResult(Object o);
}
