/*
 * A stateless singleton that reads and clears the flag held by the SDK-side manager and opens the
 * system settings for the user.
 */
package com.calsalio.bind.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

/**
 * The bind screens' side of the AP-compatibility switch ({@link com.calsalio.bind.sdk.ApFitManager}):
 * whether it is on, sending the user to the Wi-Fi settings to join the device's hotspot by hand,
 * and clearing it when the bind UI is released.
 */
public final class ApFitManager {

    private static final ApFitManager INSTANCE = new ApFitManager();

    private ApFitManager() {
    }

    public static ApFitManager getInstance() {
        return INSTANCE;
    }

    /**
     * It delegates, so both managers always report the same value.
     */
    public boolean isEnabled() {
        return com.calsalio.bind.sdk.ApFitManager.getInstance().isEnabled();
    }

    /** Opens the system Wi-Fi settings so the user joins the device's AP. */
    public void gotoConnectAp(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (ActivityNotFoundException e) {
            // Falls back to the broader wireless settings screen when no Wi-Fi settings activity
            // exists; if that screen is missing too, the exception reaches the caller.
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    public void reset() {
        com.calsalio.bind.sdk.ApFitManager.getInstance().reset();
    }
}
