/*
 * Keeps one process-wide policy for joining a device hotspot: how many automatic join attempts to
 * make and what to do once they all fail. Callers configure the single shared instance through its
 * setters. onApConnectFailed either passes the decision to the installed handler or opens the
 * system Wi-Fi settings, and then reports whether the user was sent to join by hand.
 */
package com.calsalio.ap.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.calsalio.module.util.Logc;

/**
 * Shared policy for joining a device hotspot: how many times the helper tries, and what happens
 * once those tries failed.
 */
public class ApConnectHelper {

    /** Decides what to do when the phone cannot join the device hotspot by itself. */
    public interface OnApConnectFailedHandler {
        /** @return true when the user is led to join by hand (the helper keeps waiting) */
        boolean onApConnectFailed(Context context, String ssid, String pass);
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same count and handler.
     */
    private static final ApConnectHelper INSTANCE = new ApConnectHelper();

    private int apConnectCount = 3;
    private OnApConnectFailedHandler failedHandler;

    private ApConnectHelper() {
    }

    public static ApConnectHelper getInstance() {
        return INSTANCE;
    }

    /** Attempts to join the hotspot automatically before onApConnectFailed is asked. */
    public int getApConnectCount() {
        return apConnectCount;
    }

    public void setApConnectCount(int apConnectCount) {
        // Clamps the count so at least one attempt is always made: 0 or -5 become 1, while 4 stays
        // 4.
        this.apConnectCount = Math.max(1, apConnectCount);
    }

    /**
     * Passing null removes the handler, which brings back the Wi-Fi settings fallback below.
     */
    public void setOnApConnectFailedHandler(OnApConnectFailedHandler handler) {
        this.failedHandler = handler;
    }

    /**
     * Without a handler, the system Wi-Fi settings open so the user can join the hotspot by hand.
     *
     * @return true when the user was sent to join by hand
     */
    public boolean onApConnectFailed(Context context, String ssid, String pass) {
        Logc.info("ApConnectHelper.onApConnectFailed " + ssid);
        // An installed handler replaces the fallback entirely, and its answer is returned as is,
        // even when context is null.
        if (failedHandler != null) {
            return failedHandler.onApConnectFailed(context, ssid, pass);
        }
        if (context == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // settings screen; without it that start throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Logc.error("open wifi settings failed " + e.getMessage());
            return false;
        }
    }
}
