/*
 * Broadcasts any non-null object to every registered ObserverCallback. getInstance lazily creates
 * one shared instance, and register, unregister, clearObservers and notifyObservers are
 * synchronized on the instance.
 */
package com.calsalio.library.observer;

import java.util.HashSet;
import java.util.Set;

/**
 * Function:
 * 订阅者模式，线程安全
 */
public class HObserver {
    private static HObserver            instance;
    /**
     * The set is static, so every HObserver shares this one set of listeners.
     */
    private static Set<ObserverCallback> listeners = new HashSet<>();

    public static HObserver getInstance() {
        if (instance == null) {
            synchronized (HObserver.class) {
                if (instance == null) {
                    instance = new HObserver();
                }
            }
        }
        return instance;
    }

    public HObserver() {
    }

    public synchronized void clearObservers() {
        listeners.clear();
    }

    public synchronized <T> void notifyObservers(T t) {
        if (t == null) return;
        // Iterating a copy lets a callback register or unregister during notification without a
        // ConcurrentModificationException; such changes take effect from the next call. Because
        // the callbacks are raw, each listener receives every object whatever its declared type
        // parameter.
        for (ObserverCallback observerCallback : new HashSet<>(listeners)) {
            observerCallback.onNotify(t);
        }
    }

    public synchronized void register(ObserverCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public synchronized void unregister(ObserverCallback callback) {
        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }
}
