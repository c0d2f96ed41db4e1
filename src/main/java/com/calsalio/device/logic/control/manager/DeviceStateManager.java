/*
 * Singleton bridge between the UDP layer and DeviceObservable. startUdpService starts
 * UdpDataManager, registers this as a packet observer and attaches a keep-alive listener whose
 * online and offline changes go to observers; stopUdpService undoes all three. Incoming packets
 * are routed by command code to the config, run or error observers. send chooses IP or MAC
 * addressing from the runtime type of its target, and registerKeepAlive and unRegisterKeepAlive
 * edit the addresses given to the keep-alive listener.
 */
package com.calsalio.device.logic.control.manager;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.device.logic.control.manager.ob.DeviceObservable;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.core.observer.Observable;
import com.calsalio.udp.core.observer.PacketObserver;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketModel;

public class DeviceStateManager extends DeviceObservable implements PacketObserver {
    private static DeviceStateManager instance;

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static DeviceStateManager getInstance() {
        if (null == instance) {
            synchronized (DeviceStateManager.class) {
                if (null == instance) {
                    instance = new DeviceStateManager();
                }
            }
        }
        return instance;
    }



    /**
     * 是否udp设备
     *
     * @param mac
     * @return
     */
    public boolean isUdp(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        // The address is upper-cased before the lookup; null or empty addresses are not UDP
        // devices.
        return UdpDataManager.getInstance().isUdpDevice(mac.toUpperCase());
    }


    @Override
    public void receive(PacketModel packetModel) {
        if (packetModel == null) return;
        // Command 1 goes to config observers, 2 to run observers and 4 to error observers; every
        // other command is ignored.
        switch (packetModel.getCommand()) {
            case 1:
                notifyConfigObserver(packetModel.getMacAddr(), packetModel.getBody(), packetModel.getJson());
                break;
            case 2:
                notifyRunObserver(packetModel.getMacAddr(), packetModel.getBody(), packetModel.getJson());
                break;
            case 4:
                notifyErrorObserver(packetModel.getMacAddr(), packetModel.getBody(), packetModel.getJson());
                break;
        }
    }

    public void registerKeepAlive(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        keepAliveListener.addMac(mac);
    }

    public void unRegisterKeepAlive(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        keepAliveListener.removeMac(mac);
    }

    public void requestConfigData(byte[] byteMac) throws Exception {
        UdpDataManager.getInstance().requestConfigData(byteMac);
    }

    /**
     * A String target is sent by IP and a byte[] by MAC; any other type, including null, is not
     * sent, and sendListener is never called.
     */
    public <T> void send(T ipAddrOrByte, byte[] data, String orderid, OnSendListener sendListener) throws Exception {
        if (ipAddrOrByte instanceof String) {
             UdpDataManager.getInstance().sendByIp((String) ipAddrOrByte, data, orderid, sendListener);
        } else if (ipAddrOrByte instanceof byte[]) {
             UdpDataManager.getInstance().sendByMac((byte[]) ipAddrOrByte, data, orderid, sendListener);
        }
    }

    /**
     * 启动服务
     */
    public void startUdpService() {
        //启动网络监听
        try {
            // A start failure is only printed; the observer and keep-alive listener are registered
            // anyway.
            UdpDataManager.getInstance().start(AppDelegate.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Observable.register(this);
        // 添加keepAlive的网络包监听
        UdpDataManager.getInstance().addKeepAliveListener(keepAliveListener);
    }

    /**
     * 关闭服务
     */
    public void stopUdpService() {
        //关闭网络监听
        try {
            // A stop failure is only printed; unregistering still happens.
            UdpDataManager.getInstance().stop(AppDelegate.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable.unregister(this);
        // 移除keepAlive的网络包监听
        UdpDataManager.getInstance().removeKeepAliveListener(keepAliveListener);
    }

    /**
     * Keep-alive state changes go unchanged to the online observers, logged with the current
     * thread name.
     */
    private OnDeviceOnlineListener keepAliveListener = new OnDeviceOnlineListener() {
        @Override
        public void onStateChanged(boolean onLine, String mac) {
            Logc.info("####onLine " + mac + " " + Thread.currentThread().getName());
            notifyDeviceOnLineObserver(onLine, mac);
        }
    };
}
