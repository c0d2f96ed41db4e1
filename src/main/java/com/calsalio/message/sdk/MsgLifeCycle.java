/*
 * When the application is created, registers MsgSDK with LibraryService; onTerminate does nothing.
 */
package com.calsalio.message.sdk;

import android.app.Application;

import com.calsalio.sdk.LibraryService;
import com.calsalio.sdk.LifeCycle;

public class MsgLifeCycle implements LifeCycle {

    @Override
    public void onCreate(Application app) {
        LibraryService.registerClass(MsgSDK.class);
    }

    @Override
    public void onTerminate() {
    }
}
