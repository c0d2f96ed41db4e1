/*
 * Generic Wi-Fi guide interceptor that defers to the product factory chosen for the current
 * product. init looks the factory up in BindProductManager by product id, stores the args in
 * ProductData and passes them to the factory. onInterceptor then reads a factory from ProductData
 * and delegates to it once the module ids match. getArgs fixes module id 156, the same value
 * ClinkWifiBaseConfigImpl reports, and selects bind type 0 on the public V4 build, 1 otherwise.
 */
package com.meltezo.common.wifi.interceptor;

import android.app.Activity;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.manager.BindProductManager;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.InterceptorCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.util.Logc;

public class WifiBaseInterceptor implements DevGuideInterceptor {
    private Activity activity;

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean bean = new DevGuideArgsBean();
        bean.setModuleId(156);
        if (ClinkSDK.getInstance().isPublicV4Version()) {
            bean.setBindType(0);
        } else {
            bean.setBindType(1);
        }
        bean.setNeedWiFiInputView(true);

        return bean;
    }


    public static final String TAG = "WifiInterceptor";

    @Override
    public void init(DevArgsBean args) {

        Logc.info(TAG, "wifi init config");

        BaseClinkProductFactory factory = (BaseClinkProductFactory) BindProductManager.getInstance().getProduct(args.getProductId());
        // The args are saved even when no factory is found, so ProductData holds them whatever the
        // product lookup returns.
        ProductData.getInstance().setArgsBean(args);
        if (factory != null) {
            factory.init(args);
        } else {
            Logc.warn(TAG, "init: no product!!");
        }
    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, InterceptorCallback wiFiInoutActivityCallback) {
        // The factory is read from ProductData, not taken from the lookup in init, so interception
        // uses whichever factory ProductData holds at that moment.
        BaseClinkProductFactory factory = ProductData.getInstance().getFactory();
        if (factory == null) {
            return false;
        }
        if (wiFiInputParamBean == null) {
            Logc.warn(TAG, "onInterceptor: wiFiInputParamBean is null");
            return false;
        }
        activity = wiFiInputParamBean.getActivity();
        Logc.info(TAG, "" + activity);

        // Input meant for another module is rejected here. Only a matching module id reaches the
        // factory's own interceptor.
        if (factory.getModuleId() != wiFiInputParamBean.getModuleId()) {
            Logc.warn(TAG, "onInterceptor: moduleId is not same");
            return false;
        }

        return factory.onInterceptor(wiFiInputParamBean, wiFiInoutActivityCallback);
    }
}
