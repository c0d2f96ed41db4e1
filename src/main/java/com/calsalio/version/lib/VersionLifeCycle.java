/*
 * Module lifecycle hook. When the application is created it registers VersionSDK with
 * LibraryService. Termination does nothing.
 */
package com.calsalio.version.lib;

import android.app.Application;

import com.calsalio.sdk.LibraryService;
import com.calsalio.sdk.LifeCycle;

/**
 * function describe：版本升级模块生命周期
 */
public class VersionLifeCycle implements LifeCycle {
    @Override
    public void onCreate(final Application application) {
        LibraryService.registerClass(VersionSDK.class);
    }

    @Override
    public void onTerminate() {

    }
}
