/*
 * Hooks the product-specific configuration logic into the ClinkModuleFactory lifecycle. Each
 * lifecycle override fetches the current BaseClinkProductFactory from the ProductData singleton
 * and forwards to it: start-config, start-register, stop and destroy. The constructor registers
 * BleBaseInterceptor with ModuleApiService so outside callers can reach it. When no product
 * factory is set, config reports progress -1 and register returns 1.
 */
package com.meltezo.common.ble;

import android.app.Activity;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.ble.interceptor.BleBaseInterceptor;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.ClinkModuleFactory;

/**
 * 配网实现类
 */
public class ClinkBleBaseConfigImpl extends ClinkModuleFactory {

    /**
     * Log tag; not used by the code shown.
     */
    private static final String TAG = ClinkBleBaseConfigImpl.class.getSimpleName();
    //解析类
    private BaseClinkProductFactory factory;

    @Override
    protected int getClinkModuleId() {
        // Fixed module id reported to the ClinkModuleFactory base class.
        return 158;
    }

    public ClinkBleBaseConfigImpl() {
        //注册拦截器（供外部实用接口）
        ModuleApiService.registerClass(BleBaseInterceptor.class);
    }

    @Override
    protected int onModuleStartConfig(Activity mActivity, ModuleBean moduleBean) {
        // Returns 1 without touching the factory when the bean, permission API or QR scan API
        // inherited from the base class is missing.
        if (null == moduleBean || null == permissionApi || null == qrScanApi) {
            return 1;
        }
        // Re-read on every hook, so the factory currently held by ProductData is used rather than
        // one cached earlier.
        factory = ProductData.getInstance().getFactory();
        if (null != factory) {
            factory.setModuleApi(moduleApi);
            // Hands the inherited moduleApi to the factory before configuring, and passes the
            // factory's result code through unchanged.
            return factory.onModuleConfig(mActivity, moduleBean, onModuleConfigListener);
        } else if (null != onModuleConfigListener) {
            // With no product, the listener gets progress -1, yet the method still returns 0.
            onModuleConfigListener.onProgress(-1, "no product!!");
        }
        return 0;
    }

    @Override
    protected int onModuleStartRegiter(ModuleBean moduleBean) {
        factory = ProductData.getInstance().getFactory();
        if (null != factory) {
            return factory.onModuleConnect(moduleBean, onModuleRegisterListener);
        }
        // Returns 1 when no product factory exists to do the registration.
        return 1;
    }

    @Override
    protected void onModuleStopConfig() {
        factory = ProductData.getInstance().getFactory();
        if (null != factory) {
            factory.onStopConfig();
        }
    }

    @Override
    protected void onModuleDestroy() {
        factory = ProductData.getInstance().getFactory();
        if (null != factory) {
            factory.onDestroy();
        }
        // Drops the reference after destroy; the next hook fetches it again from ProductData.
        factory = null;
    }
}
