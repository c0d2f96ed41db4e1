/*
 * Acts as the module entry point for module id 156 and forwards config, register, stop and destroy
 * events to the product factory that ProductData currently holds. The constructor registers
 * WifiBaseInterceptor with ModuleApiService so the guide flow can look it up. Each lifecycle
 * method reads the factory from ProductData again instead of trusting the cached field, and
 * destroy clears that field afterwards.
 */
package com.meltezo.common.wifi;

import android.app.Activity;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.wifi.interceptor.WifiBaseInterceptor;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.ClinkModuleFactory;

public class ClinkWifiBaseConfigImpl extends ClinkModuleFactory {

    private static final String TAG = "ClinkWifiBaseConfigImpl";
    private BaseClinkProductFactory factory;

    public ClinkWifiBaseConfigImpl() {
        ModuleApiService.registerClass(WifiBaseInterceptor.class);
    }

    @Override
    protected int getClinkModuleId() {
        return 156;
    }

    @Override
    protected int onModuleStartConfig(Activity activity, ModuleBean module) {
        if (module == null ) {
            return 1;
        }
        if (permissionApi == null||qrScanApi==null){
            return 1;
        }

        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            // The factory receives the module API here, before its config starts, since no other
            // method in this class hands it over.
            factory.setModuleApi(moduleApi);
            return factory.onModuleConfig(activity, module, onModuleConfigListener);

        } else {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onProgress(-1, "no product!!");
            }
        }

        return 0;
    }

    @Override
    protected int onModuleStartRegiter(ModuleBean module) {

        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            return factory.onModuleConnect(module, onModuleRegisterListener);
        }

        return 1;
    }

    @Override
    protected void onModuleStopConfig() {
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.onStopConfig();
        }
    }

    @Override
    protected void onModuleDestroy() {
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.onDestroy();
        }
        factory = null;
    }

}
