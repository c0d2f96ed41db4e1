package com.meltezo.ikecin.api;

import android.app.Activity;

/**
 * Starts Wi-Fi provisioning with the router name and password.
 */
public interface WifiConfigurer {
    public void startConfig2(Activity activity,
                            String wifiName,
                            String wifiPassword);

}
