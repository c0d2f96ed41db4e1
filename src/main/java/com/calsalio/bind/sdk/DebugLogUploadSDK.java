/*
 * Starts the debug log upload service through LogcIntentService when the analytics initializer
 * calls init.
 */
package com.calsalio.bind.sdk;

import android.content.Context;

import com.calsalio.bind.util.LogcIntentService;
import com.calsalio.library.analytics.init.AnalyticsInitializer;

/**
 * <p>描述：debug日志上传库 </p>
 * 1. 初始化入口。<br>
 */
public class DebugLogUploadSDK implements AnalyticsInitializer {
    @Override
    public void init(Context context) {
        LogcIntentService.startUploadServices(context);
    }
}
