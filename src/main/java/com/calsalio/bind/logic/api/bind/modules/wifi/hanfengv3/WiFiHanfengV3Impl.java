/*
 * Wraps a HanfengV3Module behind the WiFiModuleFactory interface and reports module id 25, the
 * LPB200 constant. The constructor or initialize builds the module for a context. setSSID and
 * setSSIDPassword keep their values here and pass them on to the module. startConfig then starts
 * the module, and stopConfig stops it.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;
import com.calsalio.log.Logc;

public class WiFiHanfengV3Impl implements WiFiModuleFactory {
    public static final int MODULEID_LPB100 = 3;
    public static final int MODULEID_LPB200 = 25;

    private HanfengV3Module hanfengV3Module = null;
    private String ssid;
    private String pass;

    public WiFiHanfengV3Impl(Context context) {
        hanfengV3Module = new HanfengV3Module(context);
    }

    public static WiFiHanfengV3Impl initialize(Context context) {
        return new WiFiHanfengV3Impl(context);
    }


    @Override
    public int getModuleId() {
        return MODULEID_LPB200;
    }

    @Override
    public void setSSID(String ssId) {
        this.ssid = ssId;
        if (hanfengV3Module != null) {
            hanfengV3Module.setSsid(ssid);
        }
    }

    @Override
    public void setSSIDPassword(String pass) {
        this.pass = pass;
        if (hanfengV3Module != null) {
            hanfengV3Module.setPassword(pass);
        }
    }

    @Override
    public void startConfig() throws Exception {
        if (hanfengV3Module == null) throw new Exception("hanfeng v3 module init failed.");
        // Only a null password is rejected, so an empty one passes; the SSID is not checked, so
        // configuration can start without one being set.
        if (pass == null) throw new Exception("WiFi's password is null");
        Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "uu## WiFiHanfengV3Impl.startConfig ssid=" + ssid);
        hanfengV3Module.startConfig();
    }

    @Override
    public void stopConfig() {
        if (hanfengV3Module != null) {
            hanfengV3Module.stopConfig();
        }
    }
}
