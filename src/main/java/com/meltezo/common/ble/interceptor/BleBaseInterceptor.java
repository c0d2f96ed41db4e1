/*
 * Sets up Bluetooth LE provisioning for the device-guide flow. getArgs supplies fixed guide
 * settings, and the bind type depends on whether the SDK reports the public V4 version. init finds
 * the registered product factory for the product id and records the args in ProductData.
 * onInterceptor then takes the factory held in ProductData, checks that its module id matches the
 * request, and hands the request to it.
 */
package com.meltezo.common.ble.interceptor;

import android.app.Activity;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.ble.factory.BaseClinkBleProductFactory;
import com.meltezo.common.manager.BindProductManager;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.InterceptorCallback;
import com.calsalio.module.util.Logc;

/**
 * BLE 配网拦截
 */
public class BleBaseInterceptor implements DevGuideInterceptor {
    public static final String TAG = "BleBaseInterceptor";
    private Activity activity;

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean devGuideArgsBean = new DevGuideArgsBean();
        devGuideArgsBean.setModuleId(158);
        // The public V4 build uses bind type 0, and every other build uses 1. The Wi-Fi input view
        // is always disabled because BLE provisioning needs no network credentials from this page.
        if (ClinkSDK.getInstance().isPublicV4Version()) {
            devGuideArgsBean.setBindType(0);
        } else {
            devGuideArgsBean.setBindType(1);
        }
        devGuideArgsBean.setNeedWiFiInputView(false);
        return devGuideArgsBean;
    }

    @Override
    public void init(DevArgsBean devArgsBean) {
        Logc.debug(TAG, "ble init config: " + devArgsBean.getProductId());
        BaseClinkBleProductFactory factory = (BaseClinkBleProductFactory) BindProductManager.getInstance().getProduct(devArgsBean.getProductId());
        // The args are stored before the null check, so ProductData holds them even when no
        // factory is registered and init returns early.
        ProductData.getInstance().setArgsBean(devArgsBean);
        if (factory == null) {
            Logc.error(TAG, "init: no product!!");
            return;
        }
        // The true flag differs from the false that the H5 control page passes when it
        // re-initialises the same factory.
        factory.init(devArgsBean, true);
    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, InterceptorCallback callback) {
        // A missing factory, a null parameter bean or a module-id mismatch each return false
        // without calling the callback.
        BaseClinkProductFactory productFactory = ProductData.getInstance().getFactory();
        if (productFactory == null) {
            return false;
        }
        if (wiFiInputParamBean == null) {
            Logc.error(TAG, "onInterceptor: wiFiInputParamBean is null");
            return false;
        }
        activity = wiFiInputParamBean.getActivity();
        Logc.debug(TAG,""+activity);

        if (productFactory.getModuleId() != wiFiInputParamBean.getModuleId()) {
            Logc.error(TAG, "onInterceptor: moduleId is not same");
            return false;
        }
        return productFactory.onInterceptor(wiFiInputParamBean, callback);
    }
}
