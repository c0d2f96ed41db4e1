/*
 * Extends the base lifecycle so that onCreate also registers HeTHFiveSDK, requires a non-empty
 * appSign and initialises HetH5SdkBaseManager with it. onTerminate is overridden with an empty
 * body, so the base cleanup does not run.
 */
package com.calsalio.h5.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryService;

/**
 * H5SDK引入的生命周期
 */
public class H5SdkBindLifeCycle extends H5SdkLifeCycle {

    public H5SdkBindLifeCycle(String appSign){
        super(appSign);
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // 加入H5加载
        LibraryService.registerClass(HeTHFiveSDK.class);
        // The check comes after super.onCreate and the registration, so those have already run
        // when it throws.
        if(TextUtils.isEmpty(appSign)){
            throw new IllegalArgumentException("appSign is null");
        }
        // The sign is masked in the log.
        Logc.info("appSign:***");
        HetH5SdkBaseManager.getInstance().init(application,appSign);
    }

    @Override
    public void onTerminate() {
    }
}
