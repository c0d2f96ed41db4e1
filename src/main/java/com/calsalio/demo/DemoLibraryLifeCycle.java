/*
 * On application creation, registers DemoComponentImpl with LibraryService; onTerminate does
 * nothing.
 */
package com.calsalio.demo;

import android.app.Application;

import com.calsalio.sdk.LibraryService;
import com.calsalio.sdk.LifeCycle;

public class DemoLibraryLifeCycle implements LifeCycle {

    @Override
    public void onCreate(Application application) {
        LibraryService.registerClass(DemoComponentImpl.class);
    }

    @Override
    public void onTerminate() {

    }
}
