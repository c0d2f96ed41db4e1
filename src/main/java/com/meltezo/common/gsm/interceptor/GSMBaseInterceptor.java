/*
 * Device-guide interceptor for module id 159. getArgs describes the guide: module 159, a bind type
 * chosen by the SDK version, and no WiFi input view. init stores the arguments in ProductData and
 * hands them to the factory registered for the product id. onInterceptor records the activity and
 * the callback, then defers to the current factory if that factory has its own interceptor.
 * Otherwise, for module 159, it opens BindMacImeiActivity with a temp device bean built from the
 * stored arguments. That page therefore relies on init having stored the args bean and on
 * onInterceptor having set the activity.
 */
package com.meltezo.common.gsm.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ClinkTempDeviceBean;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.direct.ui.BindMacImeiActivity;
import com.meltezo.common.manager.BindProductManager;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.InterceptorCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.util.Logc;

public class GSMBaseInterceptor implements DevGuideInterceptor {
    private Activity activity;
    /**
     * Static, so every instance shares one callback; each onInterceptor call overwrites it.
     */
    public static InterceptorCallback wiFiInputActivityInterceptor;

    public static final String TAG = "WifiInterceptor";

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean bean = new DevGuideArgsBean();
        bean.setModuleId(159);
        // Bind type 0 for the public V4 build, 1 otherwise.
        if (ClinkSDK.getInstance().isPublicV4Version()) {
            bean.setBindType(0);
        } else {
            bean.setBindType(1);
        }
        bean.setNeedWiFiInputView(false);
        return bean;
    }

    @Override
    public void init(DevArgsBean bean) {
        //获取数据信息，初始化工厂
        Logc.info(TAG, "gsm init config");
        ProductData.getInstance().setArgsBean(bean);
        // The generic return is inferred as BaseClinkProductFactory, so a product registered under
        // this id that is not a factory fails here with ClassCastException.
        BaseClinkProductFactory factory = BindProductManager.getInstance().getProduct(bean.getProductId());
        // With no product for this id, the args bean is still kept in ProductData, but no factory
        // is initialised.
        if (factory == null) {
            Logc.warn(TAG, "init: no product!!");
            return;
        }
        //设置一个工厂实例，供初始化使用
        factory.init(bean);
    }

    /**
     * Reads the product id from the args bean that init stored, and uses the activity saved by
     * onInterceptor.
     */
    private void gotoInputMacPage() {
        Bundle bundle = new Bundle();
        ClinkTempDeviceBean clinkTempDeviceBean = new ClinkTempDeviceBean();
        clinkTempDeviceBean.moduleId = 159;
        clinkTempDeviceBean.productId = ProductData.getInstance().getArgsBean().getProductId();
        bundle.putSerializable("DevProductBean", clinkTempDeviceBean);
        Intent intent = new Intent(activity, BindMacImeiActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 内部调用
     *
     * @param value              param
     * @param wiFiInputInterceptor callback
     */
    @Override
    public boolean onInterceptor(WiFiInputParamBean value, InterceptorCallback wiFiInputInterceptor) {
        wiFiInputActivityInterceptor = wiFiInputInterceptor;
        activity = value.getActivity();
        Logc.info(TAG, activity + "");
        BaseClinkProductFactory factory = ProductData.getInstance().getFactory();
        // A factory's own interceptor takes precedence over the module-id check.
        if (factory != null && factory.getInterceptor() != null) {
            factory.onInterceptor(value, wiFiInputInterceptor);
            return true;
        }
        // With no factory interceptor, module 159 opens the MAC/IMEI input page; any other id
        // returns false.
        if (159 == value.getModuleId()) {
            gotoInputMacPage();
            return true;
        }
        Logc.warn(TAG, "onInterceptor: moduleId is not same");
        return false;
    }

}
