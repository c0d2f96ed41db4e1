/*
 * Singleton registry of UI classes. Product ids map to a per-product configuration page class in a
 * SparseArray, and one separate slot holds the device list page class. Registering again under the
 * same id, or setting the list page again, replaces the earlier value. Lookups return null when
 * nothing is registered.
 */
package com.meltezo.common.manager;

import android.util.SparseArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 界面管理类
 *
 */
public class BindDeviceManager {

    private static BindDeviceManager instance;

    /**
     * Keyed by product id; one class may be stored under many ids.
     */
    private SparseArray<Class<?>> deviceControls;
    private Class<?> deviceCls = null;

    private BindDeviceManager() {
        deviceControls = new SparseArray<Class<?>>();
    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static BindDeviceManager getInstance() {
        if (instance == null) {
            synchronized (BindDeviceManager.class) {
                if (instance == null) {
                    instance = new BindDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定产品UI
     *
     * @param deviceCls
     */
    public void bindDeviceList(Class<?> deviceCls) {
        // A single slot: each call replaces the previous class, and null is stored as given.
        this.deviceCls = deviceCls;
    }

    /**
     * 绑定单个产品的配置界面
     *
     * @param deviceCls
     */
    public void bindControl(int productId, Class<?> deviceCls) {
        try {
            // A null class is ignored, so any existing mapping for this id stays.
            if (deviceCls != null) {
                deviceControls.put(productId, deviceCls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定多个相同产品界面入口
     *
     * @param deviceCls
     * @param productIds
     */
    public void bindControl(Class<?> deviceCls, int... productIds) {
        // A null class or an empty id list registers nothing. For example, bindControl(A, 1, 2)
        // followed by bindControl(B, 2) leaves 1→A and 2→B.
        if (deviceCls == null || productIds.length == 0) {
            return;
        }
        for (int id : productIds) {
            deviceControls.put(id, deviceCls);
        }
    }

    /**
     * 获取产品UI
     *
     * @param productId
     * @return
     */
    public Class<?> getDeviceControl(int productId) {
        // Returns null for an id that was never bound.
        return deviceControls.get(productId);
    }

    /**
     * 获取设备列表ui
     *
     * @return
     */
    public Class<?> getDeviceListPage() {
        return deviceCls;
    }

    private static Object newObject(Constructor<?> constructor, Object... params) throws IllegalAccessException,
            InvocationTargetException, InstantiationException {
        return constructor.newInstance(params);
    }

    private static Constructor<?> getConstructor(Class clazz, Class<?>... parameterTypes) throws ClassNotFoundException,
            NoSuchMethodException {
        return Class.forName(clazz.getName()).getConstructor(parameterTypes);
    }

    private static Constructor<?> getConstructor(String className, Class<?>... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getConstructor(parameterTypes);
    }
}
