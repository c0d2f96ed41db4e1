/*
 * A process-wide singleton holding one volatile flag, so a change made on one thread is seen by
 * bind code on other threads; reset and setEnabled(false) have the same effect.
 */
package com.calsalio.bind.sdk;

/**
 * AP-compatibility switch: when enabled, AP binds connect to the device's hotspot without looking
 * up its password from the server (the debug settings turn it on).
 */
public final class ApFitManager {

    private static final ApFitManager INSTANCE = new ApFitManager();
    private volatile boolean enabled;

    private ApFitManager() {
    }

    public static ApFitManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void reset() {
        enabled = false;
    }
}
