package com.calsalio.agriculture.farm.manager;

import android.app.Application;

/**
 * Stand-in for the start-up of the EZviz (ys7) camera SDK, a vendor cloud that can't be had here:
 * it keeps the application and the app key the camera screens would use.
 */
public class YsDeviceManager {

    private static final YsDeviceManager INSTANCE = new YsDeviceManager();
    static final String DEFAULT_APP_KEY = "YOUR_YS7_APP_KEY";

    private Application application;
    private String appKey;

    public static YsDeviceManager getInstance() {
        return INSTANCE;
    }

    public YsDeviceManager init(Application application) {
        this.application = application;
        return this;
    }

    /** Uses the app's own key for the camera cloud. */
    public YsDeviceManager useDefaultAppKey() {
        this.appKey = DEFAULT_APP_KEY;
        return this;
    }

    public boolean isInitialized() {
        return application != null && appKey != null;
    }
}
