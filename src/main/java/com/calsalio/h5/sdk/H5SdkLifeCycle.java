/*
 * Application lifecycle hook. onCreate registers HFiveDownSDK with LibraryService, then passes
 * appSign to LoginStateManager before registering login. onTerminate clears download listeners and
 * unregisters login. A subclass can override either step.
 */
package com.calsalio.h5.sdk;

import android.app.Application;

import com.calsalio.h5.sdk.down.H5DownManager;
import com.calsalio.h5.sdk.manager.LoginStateManager;
import com.calsalio.log.Logc;
import com.calsalio.sdk.ExtendedLifeCycle;
import com.calsalio.sdk.LibraryService;

/**
 * H5SDK引入的生命周期
 */
public class H5SdkLifeCycle implements ExtendedLifeCycle {

    /**
     * Set only by the constructor; kept protected so subclasses can validate and reuse it.
     */
    protected String appSign = null;

    public H5SdkLifeCycle(String appSign){
        this.appSign = appSign;
    }

    @Override
    public void onCreate(Application application) {
        Logc.info("##uu##tortanex.HeTBindSdkLifeCycle.onCreate");
        // 加入H5下载 只实现了H5下载
        LibraryService.registerClass(HFiveDownSDK.class);
        LoginStateManager.getInstance().setAppSign(appSign);
        LoginStateManager.getInstance().registerLogin();
    }

    @Override
    public void onTerminate() {
        H5DownManager.getInstance().clearListeners();
        LoginStateManager.getInstance().unRegisterLogin();
    }
}
