/*
 * A single-method callback that hands over one MqData, so a lambda can implement it.
 */
package com.calsalio.library.mqtt.callback;

import com.calsalio.library.mqtt.bean.MqData;

public interface MqDataCallback {
    void onData(MqData intentMqData);
}
