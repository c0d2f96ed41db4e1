/*
 * Base for device online-state callbacks that keeps the set of MAC addresses a listener watches.
 * Subclasses implement onStateChanged, and the set is seeded by a constructor and then grown or
 * shrunk through the add and remove methods. getMacAddresses returns the live set, not a copy.
 */
package com.calsalio.udp.core.keepalive;

import android.text.TextUtils;

import com.calsalio.udp.core.Utils.DeviceBindMap;

import java.util.HashSet;

/**
 * <说明>  设备上线状态改变监听
 */

public abstract class OnDeviceOnlineListener {
    private HashSet<String> macAddresses = new HashSet<>();

    /**
     * 是否上线状态改变
     *
     * @param isOnline      true 设备上线 false：掉线
     * @param macAddress    状态改变的设备
     */
    abstract public void onStateChanged(boolean isOnline, String macAddress);

    public OnDeviceOnlineListener(String mMacAddr) {
        // Null or empty addresses are skipped here, while addMac rejects only null.
        if (!TextUtils.isEmpty(mMacAddr))
            macAddresses.add(mMacAddr);
    }

    public OnDeviceOnlineListener(HashSet<String> mVectorMacAddr) {
        macAddresses.addAll(mVectorMacAddr);
    }

    public OnDeviceOnlineListener() {
    }

    public HashSet<String> getMacAddresses() {
        return macAddresses;
    }

    /**
     * 添加Mac地址
     *
     * @param nMacAddr
     */
    public void addMac(String nMacAddr) {
        if (nMacAddr == null) {
            return;
        }
        macAddresses.add(nMacAddr);
    }

    /**
     * 批量添加Mac地址
     *
     * @param macList
     */
    public void addMacs(HashSet macList) {
        if (macList == null) {
            return;
        }
        macAddresses.addAll(macList);
    }

    /**
     * 删除监听集合中所有的Mac地址
     */
    public void clear() {
        macAddresses.clear();
        // Besides this listener's own set, clear also empties the shared online device map for
        // every device.
        DeviceBindMap.onlineDevices.clear();
    }

    /**
     * 删除指定的Mac
     */
    public void removeMac(String mac) {
        if (TextUtils.isEmpty(mac)){
            return;
        }
        macAddresses.remove(mac);
    }


}
