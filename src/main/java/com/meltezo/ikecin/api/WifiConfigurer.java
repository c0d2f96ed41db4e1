/*
 * Sends Wi-Fi name and password to a device over ESP-Touch from an activity.
 */
package com.meltezo.ikecin.api;

import android.app.Activity;

public interface WifiConfigurer {
    public void startEsptouch(Activity activity,
                            String wifiName,
                            String wifiPassword);

}
