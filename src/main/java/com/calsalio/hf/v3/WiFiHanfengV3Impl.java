/*
 * Adapts SmartLinkScanner to the SmartLinkModuleFactory contract. Each connectWifi call builds a
 * fresh scanner, stores it, and starts scanning with the given SSID and password; stopConfig stops
 * the last stored scanner; getModuleId reports MODULE_ID.
 */
package com.calsalio.hf.v3;

import android.app.Activity;

import com.calsalio.module.impl.SmartLinkModuleFactory;
import com.calsalio.module.util.Logc;

public class WiFiHanfengV3Impl extends SmartLinkModuleFactory {
    public static final int MODULE_ID = 3;
    public static final int ALT_MODULE_ID = 25;
    /**
     * Holds the scanner from the most recent connectWifi call, so stopConfig can reach it; it
     * stays null until the first call.
     */
    private SmartLinkScanner connector = null;

    @Override
    public void connectWifi(Activity context, String SSID, String password) throws Exception {
        connector = new SmartLinkScanner(context);
        connector.setSsid(SSID);
        connector.setPassword(password);
        // The null check runs after the scanner is built and filled, so a null password still
        // replaces connector with a scanner that is never started.
        if (password == null){
            throw new Exception("WiFi's password is null");
        }
        Logc.print("uu## WiFiHanfengV3Impl.startConfig ssid=" + SSID);
        connector.startScan();
    }

    @Override
    public void stopConfig(){
        // Guards the case where stopConfig runs before any connectWifi call.
        if (connector != null){
            connector.stopScan();
        }
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }
}
