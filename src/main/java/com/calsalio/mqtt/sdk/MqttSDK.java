/*
 * Adapts the MqttDriver interface to the DeviceIotMqttManager singleton. init and close start and
 * stop its connection thread. sendSubscription checks the action and the type list, then passes
 * each type on. A failed check is reported to the callback, if one is given, as an
 * IllegalArgumentException through onError. A valid request never calls the callback here.
 */
package com.calsalio.mqtt.sdk;

import android.content.Context;

import com.calsalio.library.mqtt.MqttDriver;
import com.calsalio.library.mqtt.callback.MqttBaseCallback;
import com.calsalio.mqtt.sdk.biz.DeviceIotMqttManager;

/**
 * The MqttDriver MQManager obtains from LibraryService: it runs on the device channel of
 * DeviceIotMqttManager. sendSubscription takes a comma list of transfer types ("5,7" online and
 * offline, "1" device data ...) and subscribes ("0") or unsubscribes ("1") each of them.
 */
public class MqttSDK implements MqttDriver {

    public static final String ACTION_SUBSCRIBE = "0";
    public static final String ACTION_UNSUBSCRIBE = "1";

    public MqttSDK() {
    }

    @Override
    public void init(Context context) {
        DeviceIotMqttManager.getInstance().init(context);
    }

    @Override
    public void close() {
        DeviceIotMqttManager.getInstance().stop();
    }

    @Override
    public void sendSubscription(String action, String subTopic, MqttBaseCallback callback) {
        // A null, empty or blank list is rejected before the action is looked at.
        if (subTopic == null || subTopic.trim().isEmpty()) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("no transfer type given"));
            }
            return;
        }
        boolean subscribe;
        if (ACTION_SUBSCRIBE.equals(action)) {
            subscribe = true;
        } else if (ACTION_UNSUBSCRIBE.equals(action)) {
            subscribe = false;
        } else {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("unknown subscription action " + action));
            }
            return;
        }
        // " 5, ,7" splits into "5", " " and "7"; after trimming, 5 and 7 are passed on and the
        // blank entry is skipped. A repeated type is passed again, and the manager ignores a type
        // it already holds.
        for (String type : subTopic.split(",")) {
            String t = type.trim();
            if (t.isEmpty()) continue;
            if (subscribe) {
                DeviceIotMqttManager.getInstance().subscribeTransfer(t);
            } else {
                DeviceIotMqttManager.getInstance().unsubscribeTransfer(t);
            }
        }
    }
}
