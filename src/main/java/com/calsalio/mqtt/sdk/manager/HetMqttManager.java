/*
 * Starts and stops the MQTT side of the SDK. start initialises DeviceIotMqttManager with the given
 * context and registers a NetWorkStateReceiver for connectivity-change broadcasts if none is held.
 * It also registers MqttSDK with LibraryService when no MqttDriver instance can be obtained. stop
 * halts DeviceIotMqttManager and unregisters the receiver from the context saved by start.
 * Connection state, subscribe and unsubscribe are passed straight to the DeviceIotMqttManager
 * singleton.
 */
package com.calsalio.mqtt.sdk.manager;

import android.content.Context;
import android.content.IntentFilter;

import com.calsalio.mqtt.sdk.MqttSDK;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;
import com.calsalio.mqtt.sdk.biz.DeviceIotMqttManager;
import com.calsalio.mqtt.sdk.biz.NetWorkStateReceiver;
import com.calsalio.mqtt.sdk.callback.MqttCallback;
import com.calsalio.library.mqtt.MqttDriver;
import com.calsalio.sdk.LibraryService;

public class HetMqttManager {

    private static HetMqttManager instance;
    private final String TAG = HetMqttManager.class.getSimpleName();
    /**
     * 连接配置 用于保存连接参数
     */
    private MqttConnBean connConfig;

    private Context appContext;

    private NetWorkStateReceiver networkReceiver;

    private Context context;

    private HetMqttManager() {

    }

    public static HetMqttManager getInstance() {

        if (instance == null) {
            synchronized (HetMqttManager.class) {
                if (instance == null) {
                    instance = new HetMqttManager();
                }
            }
        }

        return instance;
    }

    /**
     * 停止服务
     */
    public void stop() {
        DeviceIotMqttManager.getInstance().stop();
        // Unregistering needs the same context the receiver was registered on, which is the one
        // start stored in appContext. Before any start, only the manager is stopped.
        if (networkReceiver != null && appContext != null) {
            appContext.unregisterReceiver(networkReceiver);
            // Cleared so that the next start registers a fresh receiver.
            networkReceiver = null;
        }
    }

    /**
     * A second call without stop keeps the receiver already registered.
     */
    public void start(Context context) {
        DeviceIotMqttManager.getInstance().init(context);
        this.appContext = context;

        //初始化监听
        if (networkReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetWorkStateReceiver();
            context.registerReceiver(networkReceiver, filter);
        }

        // MqttSDK is registered only when LibraryService cannot produce an MqttDriver, so repeated
        // starts do not register it again.
        if (LibraryService.getOrCreateInstance(MqttDriver.class) == null) {
            LibraryService.registerClass(MqttSDK.class);
        }
    }

    public boolean isConnected() {
        return DeviceIotMqttManager.getInstance().isConnected();
    }

    public void subscribe(String topic, String dataId) {
        DeviceIotMqttManager.getInstance().subscribe(topic, dataId);
    }

    public void subscribeWithCallback(String topic, String dataId, MqttCallback callback) {
        DeviceIotMqttManager.getInstance().subscribeWithCallback(topic, dataId, callback);
    }

    public void unsubscribe(String topic, String dataId) {
        DeviceIotMqttManager.getInstance().unsubscribe(topic, dataId);
    }


}
