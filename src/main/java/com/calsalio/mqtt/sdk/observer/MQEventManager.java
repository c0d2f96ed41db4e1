/*
 * Keeps one static set of MQEventListener objects shared by all instances and hands each non-null
 * MQDataBean to every listener in it. Adding, removing, clearing and dispatching are synchronized
 * on the singleton from getInstance.
 */
package com.calsalio.mqtt.sdk.observer;

import com.calsalio.mqtt.sdk.bean.MQDataBean;

import java.util.HashSet;
import java.util.Set;

/**
 * 通用MQTT收消息监听管理器
 */
public class MQEventManager {
    private static MQEventManager instance;

    private static Set<MQEventListener> listeners = new HashSet<MQEventListener>();

    private MQEventListener lastListener;


    /**
     * 单例模式
     */
    public static MQEventManager getInstance() {
        if (instance == null) {
            synchronized (MQEventManager.class) {
                if (instance == null) {
                    instance = new MQEventManager();
                }
            }
        }
        return instance;

    }

    /**
     * 清除所人监听对象
     */
    public synchronized void clearListeners() {
        this.listeners.clear();
    }

    /**
     * 分发数据
     */
    public synchronized void dispatch(MQDataBean data) {
        if (data == null) {
            return;
        }

        // Iterates the live set rather than a copy, so a listener must not add or remove listeners
        // from inside onEvent. On the same thread, the reentrant lock lets such a call through,
        // and the HashSet iterator then fails.
        for (MQEventListener listener : listeners) {
            listener.onEvent(data);
        }

    }

    /**
     * 添加监听对象
     */
    public synchronized void addListener(MQEventListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听对象
     *
     * @param listener
     */
    public synchronized void removeListener(MQEventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

}
