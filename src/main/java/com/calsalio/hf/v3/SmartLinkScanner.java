/*
 * Wraps the base class for one configuration run. The setters fill the inherited ssid and password
 * fields, startScan hands the stored password to startLinking, and stopScan ends linking and logs,
 * so the setters must run before startScan.
 */
package com.calsalio.hf.v3;

import android.content.Context;
import android.util.Log;

public class SmartLinkScanner extends SmartLinkBase {

    public SmartLinkScanner(Context mContext) {
        super(mContext);
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void startScan() throws Exception {
        startLinking(password);
    }

    public void stopScan() {
        stopLinking();
        Log.i(TAG, "停止扫描...");
    }
}
