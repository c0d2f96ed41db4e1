/*
 * When the application is created, registers SettingSDK with LibraryService; termination does
 * nothing.
 */
package com.calsalio.hetsettingsdk;

import android.app.Application;

import com.calsalio.sdk.LibraryService;
import com.calsalio.sdk.LifeCycle;

public class SettingLifeCycle implements LifeCycle {

    @Override
    public void onCreate(Application application) {
         LibraryService.registerClass(SettingSDK.class);
    }


    @Override
    public void onTerminate() {

    }
}
