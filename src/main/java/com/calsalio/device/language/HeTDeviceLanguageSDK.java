/*
 * Holds one process-wide ITransDevName hook: callers fetch the single instance with getInstance,
 * install the hook with setTransDevName, then call transDevName to map a device name.
 */
package com.calsalio.device.language;

import android.text.TextUtils;

public class HeTDeviceLanguageSDK {

    private static HeTDeviceLanguageSDK instance = null;
    private ITransDevName transDevName;
    public void setTransDevName(ITransDevName transDevName) {
        this.transDevName = transDevName;
    }

    public String transDevName(String devName){
        // Null, not the input, comes back when no hook is set or the name is null or empty.
        if (transDevName == null || TextUtils.isEmpty(devName))
            return null;
        else
            return transDevName.onTransName(devName);
    }

    public static HeTDeviceLanguageSDK getInstance() {
        if (instance == null) {
            synchronized (HeTDeviceLanguageSDK.class) {
                if (instance == null) {
                    instance = new HeTDeviceLanguageSDK();
                }
            }
        }
        return instance;
    }

}
