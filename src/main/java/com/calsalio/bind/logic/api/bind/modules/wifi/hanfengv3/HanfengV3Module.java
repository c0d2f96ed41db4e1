/*
 * Adapts SnifferSmartLinker to setter-style use: the setters write the inherited ssid and pswd
 * fields, startConfig starts the linker with the stored password, and stopConfig stops it and
 * logs.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3;

import android.content.Context;
import android.util.Log;

public class HanfengV3Module extends SnifferSmartLinker {

    public HanfengV3Module(Context context) {
        super(context);
    }

    public void setPassword(String pswd){
        this.pswd=pswd;
    }

    public void setSsid(String ssid){
        this.ssid=ssid;
    }

    public void startConfig() throws Exception {
        start(pswd);
    }

    public void stopConfig() {
        this.stop();
        Log.i(TAG, "停止扫描...");
    }
}
