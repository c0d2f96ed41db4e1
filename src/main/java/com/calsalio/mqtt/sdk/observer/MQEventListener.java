/*
 * Callback that MQEventManager invokes with each MQDataBean it dispatches.
 */
package com.calsalio.mqtt.sdk.observer;

import com.calsalio.mqtt.sdk.bean.MQDataBean;

public interface MQEventListener {
    void onEvent(MQDataBean data);
}
