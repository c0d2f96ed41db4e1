/*
 * Plugs the ZigBee sub-device binding flow into the module framework under module id 190.
 * Construction registers the instruction interceptor class with the module service. A registration
 * call fetches the HTTP service and hands the module bean to a new BindWorker, which reports
 * through the inherited register listener. Destroying the module stops that worker, and starting
 * or stopping configuration only logs.
 */
package com.dev.bind.ui.module.zigbee;

import android.app.Activity;

import com.dev.bind.ui.module.zigbee.interceptor.InstrctionInterceptorImpl;
import com.dev.bind.ui.module.zigbee.worker.BindWorker;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.ClinkModuleFactory;
import com.calsalio.module.util.Logc;

public class ZigBeeSubDevImpl extends ClinkModuleFactory {

    private BindWorker worker;

    public ZigBeeSubDevImpl() {
        ModuleApiService.registerClass(InstrctionInterceptorImpl.class);
    }

    @Override
    protected int getClinkModuleId() {
        Logc.error("getClinkModuleId");
        return 190;
    }

    @Override
    protected void onModuleDestroy() {
        Logc.error("onModuleDestroy");
        // The worker exists only after a successful onModuleStartRegiter, so destroying the module
        // before registration does nothing.
        if (worker != null) {
            worker.stop();
        }
    }

    @Override
    protected int onModuleStartConfig(Activity context, ModuleBean moduleBean) {
        Logc.error("onModuleStartConfig");
        return 0;
    }

    @Override
    protected int onModuleStartRegiter(ModuleBean moduleBean) {
        // A null bean returns 1 without creating a worker; 0 means a worker was started and will
        // report through the listener.
        if (moduleBean == null) {
            Logc.error("moduleBean is null");
            return 1;
        }
        httpApi = ModuleApiService.getModule(HttpResponseListener.class);
        worker = new BindWorker(onModuleRegisterListener, httpApi);
        worker.start4(moduleBean);

        return 0;
    }

    @Override
    protected void onModuleStopConfig() {
        Logc.error("onModuleStopConfig");
    }
}
