/*
 * A single-method callback that delivers one MqttDataBean, so a lambda can implement it.
 */
package com.calsalio.library.mqtt.callback;

import com.calsalio.library.mqtt.bean.MqttDataBean;

public interface MqttDataBeanCallback {
    void onData(MqttDataBean mqttDataBean);
}
