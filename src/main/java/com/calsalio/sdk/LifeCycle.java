package com.calsalio.sdk;

import android.app.Application;

/**
 * Application lifecycle callbacks of an SDK module.
 */
public interface LifeCycle {
    /**
     * Called with the Application at startup.
     */
    void onCreate(Application application);

    /**
     * Called when the application ends, to release what onCreate set up.
     */
    void onTerminate();
}
