/*
 * Holds a context, SSID and password and starts or stops the shared MulticastSmartLinker with
 * them; setSSID and setSSIDPassword must be called before startConfig, or null values are passed
 * on.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv7;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

public class WiFiHanFengV7Impl implements WiFiModuleFactory {
    private Context context;
    private String ssid;
    private String pass;

    public WiFiHanFengV7Impl(Context context) {
        this.context = context;
    }

    public static WiFiHanFengV7Impl initialize(Context context) {
        return new WiFiHanFengV7Impl(context);
    }

    @Override
    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public void setSSIDPassword(String password) {
        this.pass = password;
    }

    @Override
    public void startConfig() throws Exception {
        // Passes the application context, not the given one, with the password before the SSID.
        MulticastSmartLinker.getInstance().start(context.getApplicationContext(), pass, ssid);
    }

    @Override
    public void stopConfig() {
        MulticastSmartLinker.getInstance().stop();
    }

    @Override
    public int getModuleId() {
        // Always reports MODULEID_LPB200 (24); the other two constants are not returned here.
        return MODULEID_LPB200;
    }

    public static final int MODULEID_LPB100 = 11;
    public static final int MODULEID_LPB200 = 24;
    public static final int MODULEID_LPB120 = 29;
}
