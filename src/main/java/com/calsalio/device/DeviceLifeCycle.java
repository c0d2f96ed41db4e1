/*
 * Lifecycle hook for the device module: application creation registers DeviceSDK with
 * LibraryService, and termination does nothing.
 */
package com.calsalio.device;

import android.app.Application;

import com.calsalio.LibraryLifeCycleManager;
import com.calsalio.mqtt.sdk.MqttLifeCycle;
import com.calsalio.sdk.LibraryService;
import com.calsalio.sdk.ExtendedLifeCycle;

public class DeviceLifeCycle implements ExtendedLifeCycle {
    static {
        // Runs once when this class first loads, so MqttLifeCycle is registered before onCreate.
        LibraryLifeCycleManager.getInstance().registerLifeCycle(MqttLifeCycle.class);
    }


    @Override
    public void onCreate(Application application) {
        LibraryService.registerClass(DeviceSDK.class);
    }

    @Override
    public void onTerminate() {

    }
}
