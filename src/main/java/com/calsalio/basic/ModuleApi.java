/*
 * Static registry that maps keys to service classes for modules that cannot reference each other
 * directly. registerService(Class) keys an entry by its canonical name, which getService(Class)
 * looks up. The Object overloads use any key the caller chooses.
 */
package com.calsalio.basic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 组件间隔离时，用于获取服务
 *
 */
public class ModuleApi {

    /**
     * A raw map that mixes canonical-name keys with caller-chosen keys.
     */
    private static HashMap serviceMap = new HashMap();

    public static void clear() {
        serviceMap.clear();
    }

    public static <T> List<T> getAllService() {
        // Returns a new list of every registered class, so changing the list does not touch the
        // registry.
        return new ArrayList<T>(serviceMap.values());
    }

    public static <T> Class<? extends T> getService(Class<T> service) {
        // Uses the same canonical-name key as registerService(Class), so the value is the
        // registered class. The cast is unchecked.
        return (Class<? extends T>) serviceMap.get(service.getCanonicalName());
    }

    public static void registerService(Class service) {
        if (service != null) {
            serviceMap.put(service.getCanonicalName(), service);
        }
    }

    public static void unregisterService(Object service) {
        if (service != null) {
            // Removes by key, so an entry added with registerService(Class) is removed by passing
            // its canonical name.
            serviceMap.remove(service);
        }
    }

    public static <T> T getService(Object service) {
        // The cast to T is unchecked, and a missing key returns null.
        return (T) serviceMap.get(service);
    }

    public static void registerService(Object key, Class service) {
        if (service != null) {
            serviceMap.put(key, service);
        }
    }

}
