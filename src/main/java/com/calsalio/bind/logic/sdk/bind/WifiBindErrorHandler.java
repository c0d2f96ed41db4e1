/*
 * Error callback of the server-config request: it calls bindFailed with the error message, then
 * records a step-1 failure reason.
 */
package com.calsalio.bind.logic.sdk.bind;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.bind.ModuleManager;

import rx.functions.Action1;

/**
 * WiFi 绑定逻辑错误处理器
 */
class WifiBindErrorHandler implements Action1<Throwable> {
    final WifiBindStarter starter;

    WifiBindErrorHandler(WifiBindStarter starter) {
        this.starter = starter;
    }

    @Override
    public void call(Throwable throwable) {
        // The reason is recorded only after bindFailed has returned.
        starter.bindLogic.bindFailed("wifiBindBiz:" + throwable.getMessage());
        if (AppDelegate.getAppContext() != null) {
            String bindStep3 = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_1_failed);
            String exStr = AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_server_info);
            ModuleManager.getInstance().setBindFailedReason(bindStep3+exStr);
        }
    }
}
