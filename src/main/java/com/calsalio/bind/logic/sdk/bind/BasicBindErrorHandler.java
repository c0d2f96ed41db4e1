/*
 * Error callback for basicBind. If ModuleManager.isHybirdOrHetAp is true for the bean's module id,
 * it schedules another basicBind with the same bean 500 ms later. Otherwise it records a failure
 * reason, with a network-specific one for UnknownHostException, and calls bindFailed.
 */
package com.calsalio.bind.logic.sdk.bind;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import java.net.UnknownHostException;

import rx.functions.Action1;

/**
 * 基础绑定接口错误处理器
 */

class BasicBindErrorHandler implements Action1<Throwable> {

    /**
     * Package-visible so BasicBindRetryTask can repeat the same bind.
     */
    final AbstractBindLogic bindLogic;
    final DeviceProductBean bean;

    BasicBindErrorHandler(AbstractBindLogic bindLogic, DeviceProductBean bean) {
        this.bindLogic = bindLogic;
        this.bean = bean;
    }

    @Override
    public void call(Throwable throwable) {
        throwable.printStackTrace();

        boolean isHybirdOrHetAp = ModuleManager.getInstance().isHybirdOrHetAp(bean.getModuleId());

        Logc.debug("uu=======bind.isHibird or hetap:"+isHybirdOrHetAp+" "+throwable.getMessage());
        if(isHybirdOrHetAp){
            // The retry runs on the main handler after 500 ms. Each new failure brings a new
            // handler and another retry, so for these modules nothing here stops the retries.
            bindLogic.mDelivery.postDelayed(new BasicBindRetryTask(this), 500);
        }else{
            // UnknownHostException gets the mobile-network message; any other error gets the
            // HTTP-bind message.
            if(throwable instanceof UnknownHostException){
                if (AppDelegate.getAppContext() != null) {
                    String bindStep3 = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_3_failed);
                    String exStr = AppDelegate.getAppContext().getResources().getString(R.string.bind_error_mobile_network_exception);
                    ModuleManager.getInstance().setBindFailedReason(bindStep3 + exStr);
                }
            }
            else{
                if (AppDelegate.getAppContext() != null) {
                    String bindStep3 = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_3_failed);
                    String exStr = AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_http_bind);
                    ModuleManager.getInstance().setBindFailedReason(bindStep3 + exStr);
                }
            }

            // bindFailed is reached only for non-retried modules, and only after the reason has
            // been recorded.
            bindLogic.bindFailed("basicBind:" + throwable.getMessage());
        }
    }
}
