package com.calsalio.library.mqtt;

import android.content.Context;

import com.calsalio.library.mqtt.callback.MqttBaseCallback;

/**
 * Transport behind MQManager; obtained lazily through LibraryService.
 */
public interface MqttDriver {

    void init(Context context);

    void close();

    /**
     * 设置主题
     *
     * @param action   "0" 订阅, "1" 取消订阅
     * @param subTopic
     * @param callback
     */
    void sendSubscription(String action, String subTopic, MqttBaseCallback callback);
}
