/*
 * Ties the MQTT manager to the application. onCreate starts the shared HetMqttManager with the
 * Application, and onTerminate stops that same singleton.
 */
package com.calsalio.mqtt.sdk;

import android.app.Application;

import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.sdk.ExtendedLifeCycle;

/**
 * Library life-cycle of the MQTT channel (registered by DeviceLifeCycle): starts the connection
 * manager, which also registers MqttSDK as the MqttDriver MQManager uses, and stops it at the end.
 */
public class MqttLifeCycle implements ExtendedLifeCycle {

    @Override
    public void onCreate(Application application) {
        HetMqttManager.getInstance().start(application);
    }

    @Override
    public void onTerminate() {
        HetMqttManager.getInstance().stop();
    }
}
