/*
 * Builds BaseBleNsdManager instances by reflection and caches one per product id, so factories
 * with the same product id share a manager. createInstance returns the cached manager while it
 * still has a context. Otherwise it calls either the ClinkBleLocalBean constructor or the
 * no-argument one, gives the manager a DeviceBean carrying the product id, optionally initialises
 * it, and stores it.
 */
package com.meltezo.common.ble.factory;

import android.content.Context;
import android.util.SparseArray;

import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.ble.base.model.ClinkBleLocalBean;
import com.calsalio.basic.model.DeviceBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

/**
 * 统一创建蓝牙管理对象
 */
public class BleManagerFactory {

    //key : productId value : BaseBleNsdManager
    private static SparseArray<BaseBleNsdManager> managerMap = new SparseArray<>();


    public static BaseBleNsdManager createInstance(BaseClinkBleProductFactory factory, Class<?> clz) {
        return createInstance(factory, clz,null);
    }

    private static BaseBleNsdManager getBleNsdManager(int productId) {
        return managerMap.get(productId);
    }

    public static BaseBleNsdManager createInstance(BaseClinkBleProductFactory factory, Class<?> clz, ClinkBleLocalBean bleLocalBean) {
        int productId = factory.getProductId();
        Context context = factory.context;
        BaseBleNsdManager bleNsdManager = getBleNsdManager(productId);
        if (null != bleNsdManager) {
            if (null != bleNsdManager.getContext()) {
                return bleNsdManager;
            }
        }
        // A null class throws NullPointerException here, only after the cache lookup missed.
        Objects.requireNonNull(clz,"no class in giving package");
        try {
            Constructor<?> method;
            if (bleLocalBean != null) {
                method = clz.getDeclaredConstructor(ClinkBleLocalBean.class);
                method.setAccessible(true);
                bleNsdManager = (BaseBleNsdManager) method.newInstance(bleLocalBean);
            } else {
                method = clz.getDeclaredConstructor();

                //设置java修饰符，这里如果制定为true，则不检查java修饰符。也就是说。即使用private修饰的构造方法。也能使用
                method.setAccessible(true);
                bleNsdManager = (BaseBleNsdManager) method.newInstance();
            }

            // With no factory context the manager is cached without a device bean or
            // initialisation. With one, init() runs only when the factory's isNeedInitBle is true.
            if (context != null) {
                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setProductId(productId);
                bleNsdManager.setDeviceBean(deviceBean);

                if (factory.isNeedInitBle) {
                    bleNsdManager.init(context.getApplicationContext());
                }
            }
            managerMap.put(productId, bleNsdManager);
            return bleNsdManager;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
