/*
 * Starts and stops the bind SDK's shared services in a fixed order. onCreate initialises
 * HeTBindApi, then the BLE client with the application, then creates the ModuleManager singleton.
 * onTerminate first stops any running configuration through that manager and only then releases
 * HeTBindApi.
 */
package com.calsalio.bind;

import android.app.Application;

import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.sdk.LifeCycle;

/**
 * Lifecycle of the device-binding SDK: at start it registers the bind beans and log uploaders
 * ({@link HeTBindApi#init()}), readies the BLE client and the module manager; at the end it stops
 * any running bind and releases the APIs.
 */
public class HeTBindSdkLifeCycle implements LifeCycle {

    protected Application application;

    @Override
    public void onCreate(Application application) {
        this.application = application;
        HeTBindApi.getInstance().init();
        ViseBluetooth.getInstance().init(application);
        // The return value is discarded; the call only creates the manager early.
        ModuleManager.getInstance();
    }

    @Override
    public void onTerminate() {
        ModuleManager.getInstance().stopConfig();
        HeTBindApi.getInstance().release();
        // Drops the Application reference once the SDK is terminated.
        application = null;
    }
}
