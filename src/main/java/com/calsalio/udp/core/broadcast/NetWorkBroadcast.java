/*
 * Reacts to Wi-Fi broadcasts and keeps the UDP device state in step with the network.
 * Signal-strength changes are only logged. A network state change first refreshes the UDP
 * manager's network, then uses the attached NetworkInfo to empty the bound and online device maps
 * on disconnect, or to start a device scan on connect. Wi-Fi being switched off or on clears the
 * maps or scans in the same way.
 */
package com.calsalio.udp.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.Utils.DeviceBindMap;

/**
 * Wifi网络状态变更
 */
public class NetWorkBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
            Logc.logInfo(Logc.HetLogRecordTag.INFO_WIFI, intent.getAction());
        } else if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
            // The refresh runs before any state check, so it happens on every STATE_CHANGE,
            // including intermediate states. A RemoteException is only printed, and the state
            // handling still continues.
            try {
                UdpDataManager.getInstance().updateNetwork();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Without the NetworkInfo extra, nothing is cleared or scanned.
            if (info != null) {
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    DeviceBindMap.boundDevices.clear();
                    DeviceBindMap.onlineDevices.clear();
                }
                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    Logc.logInfo(Logc.HetLogRecordTag.INFO_WIFI, "NetWorkBroadcast.udp. wifi connected...");
                    scanLan();
                }
            }
        } else if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
            // A missing extra defaults to WIFI_STATE_DISABLED, so such an intent clears both
            // device maps.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_DISABLED);
            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                DeviceBindMap.boundDevices.clear();
                DeviceBindMap.onlineDevices.clear();
            }
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                scanLan();
            }
        }
    }

    /**
     * 探测设备
     */
    private void scanLan() {
        // Any exception from the scan is printed and logged rather than thrown, so onReceive still
        // returns normally.
        try {
            UdpDataManager.getInstance().scanDevices(null);
        } catch (Exception e) {
            e.printStackTrace();
            Logc.logError(Logc.HetLogRecordTag.WIFI_EX_LOG, "NetWorkBroadcast scan lan is err:" + e.getMessage());
        }
    }


}
