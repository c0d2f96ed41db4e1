/*
 * Routes incoming MQTT messages to per-device callbacks and to raw data listeners, and forwards
 * subscribe and unsubscribe requests to an MqttDriver. dispatch first runs parseAndRoute, which
 * reads the inner data object's deviceId and type and calls the callbacks stored for that device
 * whose interface matches the type. Online and offline types also reach callbacks stored under
 * ALL_DEV_STATUS. dispatch then hands the raw MqData to every MqDataCallback. The subscribe
 * methods record the callback in the device map before asking the driver to subscribe.
 */
package com.calsalio.library.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.library.mqtt.callback.MqDataCallback;
import com.calsalio.library.mqtt.callback.MqttBaseCallback;
import com.calsalio.library.mqtt.callback.device.DeviceDataCallback;
import com.calsalio.library.mqtt.callback.device.DeviceDataResultCallback;
import com.calsalio.library.mqtt.callback.device.DeviceStateCallback;
import com.calsalio.library.mqtt.callback.device.DeviceStringCallback;
import com.calsalio.library.mqtt.bean.HeTDevMqData;
import com.calsalio.library.mqtt.bean.HeTMqData;
import com.calsalio.library.mqtt.bean.MqData;
import com.calsalio.sdk.LibraryService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MQ数据解析
 */
public class MQManager {
    /**
     * Used as a key in subscribersByDevice in place of a device id; callbacks stored under it get
     * the online and offline events of every device.
     */
    public static final String ALL_DEV_STATUS = "all_dev_status";
    /**
     * One set per device id holds callbacks of any interface, since every subscribe type uses the
     * same key; routing picks among them with instanceof.
     */
    private Map<String, Set<MqttBaseCallback>> subscribersByDevice = new HashMap<>();
    /**
     * Receives every dispatched non-null MqData unparsed; addDataListener keeps out nulls and
     * repeats.
     */
    private static Set<MqDataCallback> dataListeners = new HashSet<>();
    private static MQManager instance;
    /**
     * Filled on the first non-null lookup in getService and reused after that.
     */
    private MqttDriver service;

    private MQManager() {
    }

    /**
     * Creates the shared manager lazily, under the class lock.
     */
    public static MQManager getInstance() {
        if (instance == null) {
            synchronized (MQManager.class) {
                if (instance == null) {
                    instance = new MQManager();
                }
            }
        }
        return instance;
    }

    /**
     * While the lookup yields null, each call retries it and throws IllegalArgumentException, so
     * init, destroy and every subscribe path fail until a driver is available.
     */
    private MqttDriver getService() {
        if (service == null) {
            service = LibraryService.getOrCreateInstance(MqttDriver.class);
        }
        if (service == null) {
            throw new IllegalArgumentException("please call HLifeCycleManager.getInstance().register(MqttLifeCycle.class) in your Application's onCreate Method");
        }
        return service;
    }

    /**
     * MQ消息路由
     */
    private void parseAndRoute(MqData mqData) {
        // Null data or an empty message skips routing, but dispatch still passes a non-null MqData
        // with an empty message to the data listeners.
        if (mqData == null) {
            return;
        }
        String message = mqData.getMessage();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            // Malformed JSON, or a field of the wrong type, throws JSONException; the handler at
            // the end catches it and skips the rest of routing.
            JSONObject jo = new JSONObject(message);
            HeTMqData heTMqData = new HeTMqData();
            heTMqData.setJson(message);
            if (jo.has("type")) {
                heTMqData.setType(jo.getInt("type"));
            }
            if (jo.has("timestamp")) {
                heTMqData.setTimestamp(jo.getLong("timestamp"));
            }
            // Routing needs the inner data object: its own type and deviceId, not the outer ones,
            // choose the callbacks. For example, {"data":{"deviceId":"d1","type":5}} counts as d1
            // going online.
            if (jo.has("data")) {
                JSONObject data = jo.getJSONObject("data");
                heTMqData.setData(data);
                HeTDevMqData heTDevMqData = new HeTDevMqData();
                // The nested payload is kept both as an object and as its string form; types 2 to
                // 4 pass that string to DeviceStringCallback.
                if (data.has("data")) {
                    JSONObject dataData = data.getJSONObject("data");
                    heTDevMqData.setData(dataData);
                    heTDevMqData.setJson(dataData.toString());
                }
                if (data.has("type")) {
                    heTDevMqData.setType(data.getInt("type"));
                }
                if (data.has("deviceId")) {
                    heTDevMqData.setDeviceId(data.getString("deviceId"));
                }
                String deviceId = heTDevMqData.getDeviceId();
                // A message without a deviceId reaches neither the device callbacks nor the
                // ALL_DEV_STATUS ones.
                if (TextUtils.isEmpty(deviceId)) {
                    return;
                }
                // Looks up callbacks for this exact id; with no set, device routing is skipped,
                // but the ALL_DEV_STATUS check below still runs.
                Set<MqttBaseCallback> callbacks = subscribersByDevice.get(deviceId);
                if (callbacks != null) {
                    // 1 设备数据, 2/3/4 字符串消息, 5 上线, 6 数据结果, 7 离线
                    switch (heTDevMqData.getType()) {
                        // Example: type 1 for d1 calls onDevData on each DeviceDataCallback in
                        // d1's set and skips, say, a DeviceStateCallback stored there too.
                        case 1: {
                            for (MqttBaseCallback base : callbacks) {
                                if (base instanceof DeviceDataCallback) {
                                    ((DeviceDataCallback) base).onDevData(heTDevMqData);
                                }
                            }
                        }
                        break;
                        // Types 2, 3 and 4 all go to DeviceStringCallback, to onDevice, onTopic
                        // and onStatus in turn, each with the payload string.
                        case 2: {
                            for (MqttBaseCallback base : callbacks) {
                                if (base instanceof DeviceStringCallback) {
                                    ((DeviceStringCallback) base).onDevice(heTDevMqData.getJson());
                                }
                            }
                        }
                        break;
                        case 3:
                            for (MqttBaseCallback base : callbacks) {
                                if (base instanceof DeviceStringCallback) {
                                    ((DeviceStringCallback) base).onTopic(heTDevMqData.getJson());
                                }
                            }
                            break;
                        case 4:
                            for (MqttBaseCallback base : callbacks) {
                                if (base instanceof DeviceStringCallback) {
                                    ((DeviceStringCallback) base).onStatus(heTDevMqData.getJson());
                                }
                            }
                            break;
                        // Types 5 and 7 share onDeviceState, with the online flag true for 5 and
                        // false for 7.
                        case 5: {
                            for (MqttBaseCallback base : callbacks) {
                                if (base instanceof DeviceStateCallback) {
                                    ((DeviceStateCallback) base).onDeviceState(heTDevMqData.getDeviceId(), true);
                                }
                            }
                        }
                        break;
                        case 6:
                            for (MqttBaseCallback base : callbacks) {
                                if (base instanceof DeviceDataResultCallback) {
                                    ((DeviceDataResultCallback) base).onDevDataResult(heTDevMqData);
                                }
                            }
                            break;
                        case 7: {
                            for (MqttBaseCallback base : callbacks) {
                                if (base instanceof DeviceStateCallback) {
                                    ((DeviceStateCallback) base).onDeviceState(heTDevMqData.getDeviceId(), false);
                                }
                            }
                        }
                        break;
                        // Any other type reaches no device callback and also fails the 5/7 check
                        // below.
                        default:
                            break;
                    }
                }

                // Only online (5) and offline (7) messages reach these listeners.
                Set<MqttBaseCallback> callbacks2 = subscribersByDevice.get(ALL_DEV_STATUS);
                int devType = heTDevMqData.getType();
                // A callback stored both under a device id and under ALL_DEV_STATUS gets each 5 or
                // 7 message twice, once from each set.
                if (callbacks2 != null && (devType == 5 || devType == 7)) {
                    for (MqttBaseCallback base : callbacks2) {
                        if (base instanceof DeviceStateCallback) {
                            ((DeviceStateCallback) base).onDeviceState(heTDevMqData.getDeviceId(), heTDevMqData.getType() == 5);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // The error is printed and swallowed, so dispatch goes on to the data listeners.
            e.printStackTrace();
        }
    }

    /**
     * Null or empty arguments return before either the map or the driver is touched. Otherwise the
     * callback is stored under the device id and the driver gets action "0" with the comma list of
     * types; the device id itself is not sent to the driver.
     */
    private void subscribe(String types, String deviceId, MqttBaseCallback callback) {
        if (types == null || types.equalsIgnoreCase("")) {
            return;
        }
        if (deviceId == null || deviceId.equalsIgnoreCase("")) {
            return;
        }
        if (callback == null) {
            return;
        }

        // Reuses the device's set or starts a new one. The HashSet ignores the same callback added
        // again, but the driver is still sent a subscription on every call.
        Set<MqttBaseCallback> callbacks = subscribersByDevice.get(deviceId);
        if (callbacks == null) {
            callbacks = new HashSet<>();
        }
        callbacks.add(callback);
        subscribersByDevice.put(deviceId, callbacks);
        getService().sendSubscription("0", types, callback);
    }

    /**
     * The callback is taken out of the device set, so it stops receiving routed messages.
     * The map entry is dropped once the set is absent or empty.
     */
    private void unsubscribe(String types, String deviceId, MqttBaseCallback callback) {
        if (types == null || types.equalsIgnoreCase("")) {
            return;
        }
        if (deviceId == null || deviceId.equalsIgnoreCase("")) {
            return;
        }
        // A null or unknown callback leaves the set unchanged.
        Set<MqttBaseCallback> callbacks = subscribersByDevice.get(deviceId);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
        if (callbacks == null || callbacks.isEmpty()) {
            subscribersByDevice.remove(deviceId);
        }
        // Sent whether or not the callback was found in the set.
        getService().sendSubscription("1", types, callback);
    }

    /**
     * Only the raw listeners are cleared; per-device subscriptions stay in subscribersByDevice.
     */
    public synchronized void clearDataListeners() {
        dataListeners.clear();
    }

    /**
     * Device routing runs first, then the data listeners, all under the manager's lock, so a
     * second dispatch waits until both steps finish.
     */
    public synchronized void dispatch(MqData data) {
        parseAndRoute(data);
        if (data == null || dataListeners.isEmpty()) {
            return;
        }
        for (MqDataCallback listener : dataListeners) {
            listener.onData(data);
        }
    }

    /**
     * HashSet equality decides what counts as a repeat.
     */
    public synchronized void addDataListener(MqDataCallback listener) {
        if (listener == null) {
            return;
        }
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    /**
     * Uses ALL_DEV_STATUS as the device id; the driver is sent types 5,7 just as for a single
     * device.
     */
    public void subscribeAllDevStatus(DeviceStateCallback callback) {
        subscribeDeviceStatus(ALL_DEV_STATUS, callback);
    }

    /**
     * init and destroy only forward to the driver; neither touches the callback maps, so
     * registrations survive destroy.
     */
    public void init(Context context) {
        getService().init(context);
    }

    public void destroy() {
        getService().close();
    }

    /**
     * Sends the type straight to the driver without storing the callback, so parseAndRoute never
     * calls it; stopTransfer sends the matching "1".
     */
    public void startTransfer(String transferType, MqttBaseCallback callback) {
        getService().sendSubscription("0", transferType, callback);
    }

    /**
     * Each subscribe method pairs a type list with the interface the router calls for it: data,
     * strings, state or data result.
     */
    public void subscribeDevice(String deviceId, DeviceDataCallback callback) {
        subscribe("1", deviceId, callback);
    }

    public void subscribeDeviceBatch(String deviceId, DeviceStringCallback callback) {
        subscribe("2,3,4", deviceId, callback);
    }

    public void subscribeDeviceStatus(String deviceId, DeviceStateCallback callback) {
        subscribe("5,7", deviceId, callback);
    }

    public void subscribeDeviceEvent(String deviceId, DeviceDataResultCallback callback) {
        subscribe("6", deviceId, callback);
    }

    /**
     * Takes any MqttBaseCallback and removes it from the whole device set, whatever type list it
     * was added under, so it stops receiving every routed type for that device.
     */
    public void unsubscribeDevice(String deviceId, MqttBaseCallback callback) {
        unsubscribe("1", deviceId, callback);
    }

    public void unsubscribeDeviceBatch(String deviceId, MqttBaseCallback callback) {
        unsubscribe("2,3,4", deviceId, callback);
    }

    public void unsubscribeDeviceStatus(String deviceId, MqttBaseCallback callback) {
        unsubscribe("5,7", deviceId, callback);
    }

    public void unsubscribeDeviceEvent(String deviceId, MqttBaseCallback callback) {
        unsubscribe("6", deviceId, callback);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public synchronized void removeDataListener(MqDataCallback listener) {
        if (dataListeners.contains(listener)) {
            dataListeners.remove(listener);
        }
    }

    public void stopTransfer(String transferType, MqttBaseCallback callback) {
        getService().sendSubscription("1", transferType, callback);
    }
}
