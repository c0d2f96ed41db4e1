/*
 * Keeps one MQTT client alive on a daemon worker thread and routes its messages. deviceTopics and
 * transferTypes, each locked on itself, record what should be subscribed, so a subscribe made
 * offline is only recorded and resubscribeAll sends it after every connect. The worker sleeps on
 * lock and is woken by stop(), reconnect() or a lost connection. Each pass fetches settings,
 * connects, waits until the link drops, closes the client, then waits out a back-off delay.
 * Messages are split by topic into transfer and device messages and delivered on the main thread.
 */
package com.calsalio.mqtt.sdk.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.library.mqtt.MQManager;
import com.calsalio.library.mqtt.bean.MqData;
import com.calsalio.mqtt.sdk.api2.MqttApiService;
import com.calsalio.mqtt.sdk.bean.MQDataBean;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.callback.MqttCallback;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.observer.MQEventManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The device channel over MQTT (Eclipse Paho client). Once a user has logged in, init()'s background
 * thread fetches the broker settings from the server ({@code /<version>/mqtt/getConfig}), connects
 * and keeps the connection up (reconnecting with a growing delay, or at once when the network comes
 * back).
 * <p>
 * A device id subscribed with {@link #subscribe} is the broker topic {@code <topicPrefix><deviceId>};
 * each message on it is a JSON object {@code {"code":101,"messageId":"<deviceId>","errId":"",
 * "errMsg":"","data":{...}}}. It is turned into an {@link MqttMsgData} and handed, on the main
 * thread, to {@link HeTDevMqttSDK#dispatch} and to RxManage under the key deviceId + dataId for
 * every data id the device was subscribed with. Transfer types subscribed through the MqttSDK
 * driver are the topics {@code <topicPrefix>transfer/<type>}; their messages go to MQManager and
 * MQEventManager.
 */
public class DeviceIotMqttManager {

    private static final String TAG = "DeviceIotMqttManager";
    /**
     * Used when there is no config or its prefix is null; an empty prefix from the server is kept.
     */
    private static final String DEFAULT_TOPIC_PREFIX = "device/";
    /**
     * In seconds; replaces a keep-alive of 0 or less from the server.
     */
    private static final int DEFAULT_KEEP_ALIVE = 60;
    /**
     * In milliseconds for waitForCompletion; the connect option takes seconds, hence the division
     * by 1000 below.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * Caps the back-off: waits of 1 s, 2 s, 4 s, 8 s and 16 s, then 30 s for every later retry.
     */
    private static final long MAX_RETRY_DELAY_MS = 30000;
    /**
     * QoS 1 (at least once) for every subscription, so a message may arrive more than once.
     */
    private static final int QOS = 1;

    /**
     * volatile for the double-checked locking in getInstance, so no thread sees a partly built
     * instance.
     */
    private static volatile DeviceIotMqttManager instance;

    /** device id -> data ids it is subscribed with (insertion order kept) */
    private final Map<String, Set<String>> deviceTopics = new LinkedHashMap<>();
    /** transfer types subscribed for MQManager */
    private final Set<String> transferTypes = new LinkedHashSet<>();

    /**
     * Every callback and dispatch is posted here, so listeners run on the main thread whichever
     * thread a call or message came from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The monitor the worker waits on; notifyAll on it wakes the worker. It also keeps init and
     * stop from interleaving.
     */
    private final Object lock = new Object();

    private Context appContext;
    /**
     * Cached broker settings; null forces a new fetch. Written only by the worker and read by
     * topicPrefix from other threads.
     */
    private MqttConnBean config;
    /**
     * Set only after a connect succeeds and cleared when that connection ends; callers treat null
     * as offline.
     */
    private volatile MqttAsyncClient client;
    private volatile boolean running;
    /**
     * The current connection thread; a thread that no longer finds itself here leaves its loop.
     */
    private volatile Thread worker;

    private DeviceIotMqttManager() {
    }

    public static DeviceIotMqttManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIotMqttManager.class) {
                if (instance == null) {
                    instance = new DeviceIotMqttManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the connection thread; a second call while it runs does nothing.
     */
    public void init(Context context) {
        synchronized (lock) {
            if (context != null) {
                // The application context is kept so the singleton holds no Activity; a null
                // context keeps the previous one.
                appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
            // After stop(), running is false, so a new worker is started; an old thread still in
            // its loop leaves because isCurrentWorker is false for it.
            if (running && worker != null && worker.isAlive()) {
                return;
            }
            running = true;
            worker = new Thread(this::runConnection, "mqtt-device-channel");
            // Daemon, so this thread does not keep the process's JVM alive.
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * Closes the connection and ends the connection thread; subscriptions are kept so that a later
     * init() restores them.
     */
    public void stop() {
        Thread t;
        synchronized (lock) {
            // running and worker are cleared under lock before notifyAll, so the woken worker sees
            // it is no longer current.
            running = false;
            t = worker;
            worker = null;
            lock.notifyAll();
        }
        // The client is taken and cleared before closing, so isConnected and sendSubscribe treat
        // the channel as offline at once.
        MqttAsyncClient c = client;
        client = null;
        close(c);
        if (t != null) {
            // The interrupt breaks the worker out of any lock.wait at once.
            t.interrupt();
        }
    }

    public boolean isConnected() {
        MqttAsyncClient c = client;
        return c != null && c.isConnected();
    }

    /**
     * Wakes the connection thread so that a lost connection is tried again at once (used when the
     * network comes back).
     */
    public void reconnect() {
        synchronized (lock) {
            // Ends the back-off wait early, so the next attempt starts without the remaining
            // delay. While still connected, the worker's wait loop checks the client and simply
            // waits again.
            lock.notifyAll();
        }
    }

    public void subscribe(String topic, String dataId) {
        // subscribe("abc", "1") followed by subscribe("abc", "2") sends a single subscription for
        // "device/abc"; each message on it is then posted under "abc1" and "abc2".
        subscribeWithCallback(topic, dataId, null);
    }

    /**
     * topic is the device id; deviceTopic builds the broker topic from it. Only the first data id
     * of a device sends a broker subscription. Later ids are only recorded, and their callback
     * gets onSuccess at once.
     */
    public void subscribeWithCallback(String topic, String dataId, MqttCallback callback) {
        if (TextUtils.isEmpty(topic)) {
            if (callback != null) {
                callback.onFailure(topic, new IllegalArgumentException("empty topic"));
            }
            return;
        }
        boolean first;
        synchronized (deviceTopics) {
            Set<String> ids = deviceTopics.get(topic);
            first = ids == null;
            if (first) {
                ids = new LinkedHashSet<>();
                deviceTopics.put(topic, ids);
            }
            // A null data id is stored as "", so the RxManage key is then the device id alone.
            ids.add(dataId == null ? "" : dataId);
        }
        if (first) {
            sendSubscribe(deviceTopic(topic), topic, callback);
        } else if (callback != null) {
            postMain(() -> callback.onSuccess(topic));
        }
    }

    /**
     * Drops one data id of the device; the broker topic is left once no data id remains.
     */
    public void unsubscribe(String topic, String dataId) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        boolean last = false;
        synchronized (deviceTopics) {
            Set<String> ids = deviceTopics.get(topic);
            if (ids == null) {
                return;
            }
            // Removing an id that was never added leaves the set unchanged; the broker topic stays
            // as long as any id remains.
            ids.remove(dataId == null ? "" : dataId);
            if (ids.isEmpty()) {
                deviceTopics.remove(topic);
                last = true;
            }
        }
        if (last) {
            // Skipped while offline; since the device is already gone from deviceTopics,
            // resubscribeAll does not restore it on the next connect.
            sendUnsubscribe(deviceTopic(topic));
        }
    }

    /** Subscribes a transfer type (e.g. "5" online, "7" offline) for MQManager. */
    public void subscribeTransfer(String type) {
        if (TextUtils.isEmpty(type)) return;
        boolean added;
        synchronized (transferTypes) {
            // Set.add returns false for a type already held, so repeated requests send a single
            // subscription.
            added = transferTypes.add(type);
        }
        if (added) {
            // No callback is passed, so the caller never hears the outcome.
            sendSubscribe(transferTopic(type), type, null);
        }
    }

    public void unsubscribeTransfer(String type) {
        if (TextUtils.isEmpty(type)) return;
        boolean removed;
        synchronized (transferTypes) {
            removed = transferTypes.remove(type);
        }
        if (removed) {
            sendUnsubscribe(transferTopic(type));
        }
    }

    // ------------------------------------------------------------------ connection

    private void runConnection() {
        // Back-off delay in ms: doubled after each pass that ends, reset to 1 s after a successful
        // connect.
        long delay = 1000;
        // The loop ends once stop() has run or a newer worker has replaced this thread.
        while (isCurrentWorker()) {
            if (config == null && !TokenManager.getInstance().isLogin()) {
                // the settings are asked with the user's token: nothing is asked before a login
                synchronized (lock) {
                    try {
                        // Checks the login state once a second; notifyAll wakes it sooner.
                        lock.wait(1000);
                    } catch (InterruptedException e) {
                        // An interrupt, as sent by stop(), ends the thread.
                        break;
                    }
                }
                continue;
            }
            MqttAsyncClient c = null;
            try {
                // Every pass that ended or failed cleared config, so in practice each attempt
                // fetches the settings again; a failed fetch throws and leads to the back-off
                // wait.
                MqttConnBean conf = config;
                if (conf == null) {
                    conf = fetchConfig();
                    config = conf;
                }
                // A generated id is "android-" plus the first 16 hex digits of a random UUID, 24
                // characters in all, made anew on each pass.
                String clientId = TextUtils.isEmpty(conf.getClientId())
                        ? "android-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16)
                        : conf.getClientId();
                int keepAlive = conf.getKeepAlive() > 0 ? conf.getKeepAlive() : DEFAULT_KEEP_ALIVE;
                c = new MqttAsyncClient("tcp://" + conf.getHost() + ":" + conf.getPort(), clientId, new MemoryPersistence());
                // The callback is set before connecting, so no message or loss event after the
                // connect is missed.
                c.setCallback(messages);
                MqttConnectOptions options = new MqttConnectOptions();
                // With a clean session the broker keeps no subscriptions between connections,
                // which is why resubscribeAll sends them all after every connect.
                options.setCleanSession(true);
                options.setKeepAliveInterval(keepAlive);
                // 10000 ms becomes 10 s here.
                options.setConnectionTimeout(CONNECT_TIMEOUT_MS / 1000);
                if (!TextUtils.isEmpty(conf.getUserName())) {
                    options.setUserName(conf.getUserName());
                }
                if (!TextUtils.isEmpty(conf.getPassword())) {
                    options.setPassword(conf.getPassword().toCharArray());
                }
                // Blocks for up to 10 s; a failure or a timeout throws and is handled as a failed
                // pass.
                c.connect(options).waitForCompletion(CONNECT_TIMEOUT_MS);
                // stop() may have run during the connect; the finally block then closes this
                // client without publishing it.
                if (!isCurrentWorker()) {
                    break;
                }
                // Published only now, so sendSubscribe never uses a client that is still
                // connecting.
                client = c;
                delay = 1000;
                Log.i(TAG, "connected to " + conf.getHost() + ":" + conf.getPort());
                // Sends the subscriptions recorded while offline; an exception here ends this
                // connection like any other failure.
                resubscribeAll(c);
                // TRUE is posted under "MQTT_NETWORK_CHANGE" on each successful connect.
                postMain(() -> RxManage.getInstance().post("MQTT_NETWORK_CHANGE", Boolean.TRUE));
                synchronized (lock) {
                    // A loop, because reconnect() may notify while the link is still up; only a
                    // lost link or stop() gets past it.
                    while (isCurrentWorker() && c.isConnected()) {
                        lock.wait();
                    }
                }
                // settings may be stale (e.g. broker moved): fetch them again next time
                config = null;
            } catch (InterruptedException e) {
                // Interrupted by stop(): the thread leaves without the back-off wait.
                break;
            } catch (Exception e) {
                Log.w(TAG, "mqtt connection ended: " + e.getMessage());
                config = null;
            } finally {
                // Cleared only if it still holds this pass's client, so a value that stop()
                // cleared or that another pass set is left alone.
                if (client == c) {
                    client = null;
                }
                // Always closes this pass's client, connected or not, before the next attempt.
                close(c);
            }
            if (!isCurrentWorker()) break;
            synchronized (lock) {
                try {
                    lock.wait(delay);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Three failed passes in a row wait 1 s, 2 s and 4 s; once 30 s is reached, every
            // later retry waits 30 s.
            delay = Math.min(delay * 2, MAX_RETRY_DELAY_MS);
        }
    }

    private boolean isCurrentWorker() {
        // Both checks are needed: running is false after stop(), and the identity test stops an
        // older thread once init() has started a newer one.
        return running && worker == Thread.currentThread();
    }

    /**
     * Runs on the worker thread and blocks until the request completes.
     */
    private MqttConnBean fetchConfig() throws IOException {
        // The same path also serves as the request's OkHttpTag.
        String path = "/" + AppNetDelegate.getHttpVersion() + "/" + AppNetDelegate.ApiKey.MQTT_GET_CONFIG;
        // Adds the access token and a timestamp to the parameters, which is why the worker waits
        // for a login first.
        @SuppressWarnings("unchecked")
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        ApiResult<MqttConnBean> result;
        try {
            // toBlocking().first() waits for the first emitted result; an error in the stream
            // surfaces as a RuntimeException and is rewrapped below as an IOException.
            result = RetrofitManager.getRetrofit(new OkHttpTag(path))
                    .create(MqttApiService.class)
                    .getConfig(path, params)
                    .toBlocking()
                    .first();
        } catch (RuntimeException e) {
            throw new IOException("mqtt config request failed", e);
        }
        // A response counts only when it has the success code and a data body.
        if (result == null || result.getCode() != ApiResult.SUCCESS_CODE || result.getData() == null) {
            throw new IOException("no mqtt config: " + (result == null ? "null" : result.getMsg()));
        }
        MqttConnBean conf = result.getData();
        // Checked here, so the client URI is never built from a missing host or port.
        if (TextUtils.isEmpty(conf.getHost()) || conf.getPort() <= 0) {
            throw new IOException("mqtt config lacks host or port");
        }
        return conf;
    }

    private void resubscribeAll(MqttAsyncClient c) throws MqttException {
        // The sets are copied under their monitors and subscribed outside them, so callers of
        // subscribe are not blocked by client calls.
        Set<String> devices;
        synchronized (deviceTopics) {
            devices = new LinkedHashSet<>(deviceTopics.keySet());
        }
        for (String device : devices) {
            // A plain subscribe without a listener; the callbacks passed to the original subscribe
            // calls are not called again.
            c.subscribe(deviceTopic(device), QOS);
        }
        Set<String> types;
        synchronized (transferTypes) {
            types = new LinkedHashSet<>(transferTypes);
        }
        for (String type : types) {
            c.subscribe(transferTopic(type), QOS);
        }
    }

    private void sendSubscribe(String brokerTopic, String name, MqttCallback callback) {
        // Read once into a local, because stop() or the worker may clear the field in the
        // meantime.
        MqttAsyncClient c = client;
        if (c == null || !c.isConnected()) {
            // sent by resubscribeAll once connected; report the request as taken
            if (callback != null) {
                postMain(() -> callback.onSuccess(name));
            }
            return;
        }
        try {
            c.subscribe(brokerTopic, QOS, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    int[] granted = token.getGrantedQos();
                    if (callback == null) {
                        return;
                    }
                    // 0x80 in the granted QoS is the MQTT SUBACK failure code: the broker refused
                    // the topic.
                    if (granted != null && granted.length > 0 && granted[0] == 0x80) {
                        postMain(() -> callback.onFailure(name, new IOException("broker refused subscription " + name)));
                    } else {
                        postMain(() -> callback.onSuccess(name));
                    }
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    if (callback != null) {
                        postMain(() -> callback.onFailure(name, e));
                    }
                }
            });
        } catch (MqttException e) {
            Log.w(TAG, "subscribe " + brokerTopic + " failed: " + e.getMessage());
            if (callback != null) {
                postMain(() -> callback.onFailure(name, e));
            }
        }
    }

    private void sendUnsubscribe(String brokerTopic) {
        // Does nothing while offline; removing the entry from the sets is what keeps the topic
        // from coming back on the next connect.
        MqttAsyncClient c = client;
        if (c == null || !c.isConnected()) {
            return;
        }
        try {
            c.unsubscribe(brokerTopic);
        } catch (MqttException e) {
            Log.w(TAG, "unsubscribe " + brokerTopic + " failed: " + e.getMessage());
        }
    }

    private static void close(MqttAsyncClient c) {
        // Disconnects with no quiesce time and a 1 s disconnect timeout, then closes the client;
        // errors are only logged, so the worker loop carries on.
        if (c == null) {
            return;
        }
        try {
            if (c.isConnected()) {
                c.disconnectForcibly(0, 1000);
            }
            c.close();
        } catch (MqttException e) {
            Log.w(TAG, "closing the mqtt client: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ messages

    private final org.eclipse.paho.client.mqttv3.MqttCallback messages = new org.eclipse.paho.client.mqttv3.MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            Log.w(TAG, "mqtt connection lost: " + (cause == null ? "" : cause.getMessage()));
            // Only wakes the worker; its wait loop sees the client disconnected, closes it and
            // waits out the back-off.
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // The payload is decoded as UTF-8 and parsed on the client's callback thread; only
            // delivery moves to the main thread.
            onMessage(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            // the app publishes nothing on this channel
        }
    };

    private void onMessage(String brokerTopic, String text) {
        // The prefix comes from the current config, so a topic is recognised only if it uses the
        // prefix that was subscribed with.
        String prefix = topicPrefix();
        String transferPrefix = prefix + "transfer/";
        // With prefix "device/", "device/transfer/5" goes to MQManager and MQEventManager, while
        // "device/abc" is a message of device "abc".
        if (brokerTopic.startsWith(transferPrefix)) {
            MqData data = new MqData(brokerTopic, text);
            MQDataBean bean = new MQDataBean(brokerTopic, text);
            postMain(() -> {
                try {
                    // A failure in MQManager is caught, so MQEventManager still gets the message.
                    MQManager.getInstance().dispatch(data);
                } catch (RuntimeException e) {
                    Log.w(TAG, "MQManager dispatch failed: " + e.getMessage());
                }
                MQEventManager.getInstance().dispatch(bean);
            });
            return;
        }
        // A topic without the prefix is used whole as the device id.
        String deviceId = brokerTopic.startsWith(prefix) ? brokerTopic.substring(prefix.length()) : brokerTopic;
        MqttMsgData msg = parseDeviceMessage(brokerTopic, deviceId, text);
        if (msg == null) {
            return;
        }
        Set<String> ids;
        synchronized (deviceTopics) {
            Set<String> set = deviceTopics.get(deviceId);
            // The data ids are copied, so the main-thread loop never reads a set that subscribe or
            // unsubscribe may change. A device that is no longer recorded still reaches
            // HeTDevMqttSDK, just under no RxManage key.
            ids = set == null ? new LinkedHashSet<>() : new LinkedHashSet<>(set);
        }
        postMain(() -> {
            HeTDevMqttSDK.getInstance().dispatch(msg);
            for (String dataId : ids) {
                // For device "abc" and data id "101" the key is "abc101".
                RxManage.getInstance().post(deviceId + dataId, msg);
            }
        });
    }

    /**
     * Parses {"code":..,"messageId":..,"errId":..,"errMsg":..,"data":..}; data may be an object,
     * an array or a string and is kept as its JSON text. Returns null for a payload that is not a
     * JSON object.
     */
    static MqttMsgData parseDeviceMessage(String brokerTopic, String deviceId, String text) {
        try {
            JSONObject jo = new JSONObject(text);
            MqttMsgData msg = new MqttMsgData();
            msg.setTopic(brokerTopic);
            // optInt also coerces a numeric string; a missing or non-numeric code becomes 0.
            msg.setCode(jo.optInt("code", 0));
            msg.setMessageId(jo.optString("messageId", deviceId));
            msg.setErrId(jo.optString("errId", ""));
            msg.setErrMsg(jo.optString("errMsg", ""));
            Object data = jo.opt("data");
            // "data":{"a":1} is kept as {"a":1} and "data":"x" as x; a missing or null data
            // becomes "".
            msg.setJsonData(data == null || data == JSONObject.NULL ? "" : data.toString());
            return msg;
        } catch (Exception e) {
            Log.w(TAG, "dropped a message that is not JSON on " + brokerTopic);
            return null;
        }
    }

    private String topicPrefix() {
        MqttConnBean conf = config;
        if (conf != null && conf.getTopicPrefix() != null) {
            return conf.getTopicPrefix();
        }
        return DEFAULT_TOPIC_PREFIX;
    }

    private String deviceTopic(String deviceId) {
        return topicPrefix() + deviceId;
    }

    private String transferTopic(String type) {
        // With the default prefix, type "5" gives "device/transfer/5".
        return topicPrefix() + "transfer/" + type;
    }

    private void postMain(Runnable r) {
        // Handler.post only queues the task, so callbacks run after the current main-thread work
        // and never inline.
        mainHandler.post(r);
    }
}
