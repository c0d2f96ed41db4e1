/*
 * Keeps one registry, shared across the process, that maps an integer upgrade type to the
 * IModuleUpgradeFactory that handles it; callers register factories once and look them up later by
 * the same type.
 */
package com.calsalio.device.logic.detail.upgrade;

import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类型注册并获取设备升级模块。
 *
 */
public class DeviceUpgradeManager {

    private static DeviceUpgradeManager instance;
    private Map<Integer, IModuleUpgradeFactory> moduleFac = new HashMap<>();
    private IModuleUpgradeFactory curModule = null;

    /**
     * Creates the single instance on first use, with double-checked locking on the class.
     */
    public static DeviceUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (DeviceUpgradeManager.class) {
                if (instance == null) {
                    instance = new DeviceUpgradeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an unregistered type, and also stores the result in curModule, replacing
     * the previous lookup.
     */
    public IModuleUpgradeFactory getModule(int type) {
        curModule = moduleFac.get(type);
        return curModule;

    }

    public boolean isModuleExist(int type) {
        IModuleUpgradeFactory factory = moduleFac.get(type);
        if (factory != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * A second registration for the same type replaces the first one.
     */
    public void register(int type, IModuleUpgradeFactory module) {
        moduleFac.put(type, module);
    }



}
