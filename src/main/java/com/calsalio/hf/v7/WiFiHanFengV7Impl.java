/*
 * Adapts the library's MulticastSmartLinker to the SmartLinkModuleFactory contract. Both
 * connectWifi and stopConfig fetch the linker through getInstance instead of keeping a reference,
 * so this class holds no state of its own.
 */
package com.calsalio.hf.v7;

import android.app.Activity;

import com.calsalio.module.impl.SmartLinkModuleFactory;
import com.calsalio.module.util.Logc;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

public class WiFiHanFengV7Impl extends SmartLinkModuleFactory {
    public static final int ALT_MODULE_ID = 11;
    public static final int MODULE_ID = 24;
    public static final int LEGACY_MODULE_ID = 29;

    @Override
    public void connectWifi(Activity context, String ssid, String password) throws Exception {
        Logc.print("ssid:" + ssid);
        MulticastSmartLinker multicastSmartLinker = MulticastSmartLinker.getInstance();
        // Passes the application context, not the Activity, and the library call takes the
        // password before the ssid.
        multicastSmartLinker.start(context.getApplicationContext(), password, ssid);
    }

    @Override
    public void stopConfig() {
        MulticastSmartLinker multicastSmartLinker = MulticastSmartLinker.getInstance();
        // Stops through a fresh getInstance call, the same way start was reached, since no linker
        // is stored here.
        multicastSmartLinker.stop();
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }
}
