/*
 * On application start it registers TencentSDK with LibraryService; termination does nothing.
 */
package com.calsalio.tencentsdk;

import android.app.Application;

import com.calsalio.sdk.LibraryService;
import com.calsalio.sdk.LifeCycle;

public class TencentLifeCycle implements LifeCycle {

    @Override
    public void onCreate(Application application) {
        LibraryService.registerClass(TencentSDK.class);
    }

    @Override
    public void onTerminate() {

    }
}
