/*
 * Plugs a direct-connect device into the bind guide under module id 160. getArgs describes the
 * guide step. init stores the device args in the ProductData singleton and lets the product's
 * factory prepare. onInterceptor either hands control to that factory or opens BindMacImeiActivity
 * to collect an identifier. The callback passed to onInterceptor is kept in a static field so the
 * activity can deliver its result through it, and init must run first because the page reads the
 * product id from the stored args.
 */
package com.meltezo.common.direct.interceptor;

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

public class DirectBaseInterceptor implements DevGuideInterceptor {
    public static final String TAG = "WifiInterceptor";
    /**
     * Static so that BindMacImeiActivity can reach it without a reference to this instance; each
     * onInterceptor call replaces the previous callback.
     */
    public static InterceptorCallback wiFiInputActivityInterceptor;

    private Activity activity;

    /**
     * The activity reads moduleId from this bean to pick which interceptor's callback gets its
     * result, so 160 here sends the result back to this class.
     */
    private void gotoInputMacPage() {
        Bundle bundle = new Bundle();
        ClinkTempDeviceBean macBean = new ClinkTempDeviceBean();
        macBean.moduleId = 160;
        macBean.productId = ProductData.getInstance().getArgsBean().getProductId();
        bundle.putSerializable("DevProductBean", macBean);
        Intent intent = new Intent(activity, BindMacImeiActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean bean = new DevGuideArgsBean();
        bean.setModuleId(160);

        if(ClinkSDK.getInstance().isPublicV4Version()){
            bean.setBindType(0);
        }else{
            bean.setBindType(1);
        }
        //直连不显示wifi输入页面
        bean.setNeedWiFiInputView(false);

        return bean;
    }

    @Override
    public void init(DevArgsBean devArgsBean) {
        Logc.debug(TAG, "direct init config");

        ProductData.getInstance().setArgsBean(devArgsBean);
        // A null factory means no product is registered for this id; ProductData still keeps the
        // args, so the page opened later can read the product id.
        BaseClinkProductFactory factory = (BaseClinkProductFactory) BindProductManager.getInstance().getProduct(devArgsBean.getProductId());
        if (factory == null) {
            Logc.warn(TAG, "init: no product!!");
            return;
        }
        factory.init(devArgsBean);
    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean inputParamBean, InterceptorCallback callback) {
        wiFiInputActivityInterceptor = callback;
        activity = inputParamBean.getActivity();
        Logc.debug(TAG, activity + "");

        // A factory with its own interceptor takes over the whole step, and returning true tells
        // the guide the step is handled.
        BaseClinkProductFactory product = ProductData.getInstance().getFactory();
        if (product != null && product.getInterceptor() != null) {
            product.onInterceptor(inputParamBean, callback);
            return true;
        }

        // Returning false leaves the step to the guide, since the input belongs to another module.
        if (160 != inputParamBean.getModuleId()) { //moduleId不相同
            Logc.warn(TAG, "onInterceptor: moduleId is not same");
            return false;
        }

        gotoInputMacPage();
        return true;
    }

}
