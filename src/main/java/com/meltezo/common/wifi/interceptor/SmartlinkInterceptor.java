/*
 * Guide interceptor that, for its own module id, replaces the Wi-Fi input step with
 * ClinkBindGuideActivity. getArgs asks for the Wi-Fi input view and picks bind type 0 on the
 * public V4 SDK build, 1 otherwise. init records the product id and stores a DevProductBean in a
 * static field, and onInterceptor stores its callback statically too. Both are therefore shared
 * across instances, readable from other classes, and overwritten by each later call. init has to
 * run before onInterceptor because the product id it sets goes into the launched screen's extra.
 */
package com.meltezo.common.wifi.interceptor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.ClinkTempDeviceBean;
import com.meltezo.common.wifi.bean.ClinkWifiConfigBean;
import com.meltezo.common.wifi.ui.ClinkBindGuideActivity;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.InterceptorCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;

public class SmartlinkInterceptor implements DevGuideInterceptor {

    public static final String TAG = "SmartlinkInterceptor";

    /**
     * Static and shared by every instance. Each init call replaces it.
     */
    public static DevProductBean tortanexDeviceBean;
    private int moduleId;
    private int productId;
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA
    };
    private ClinkWifiConfigBean wifiConfigBean;
    /**
     * Static, so the most recently stored callback is visible to any code that can reach this
     * class.
     */
    public static InterceptorCallback interceptorCallback;

    public SmartlinkInterceptor(int moduleId) {
        this.moduleId = moduleId;
    }

    public SmartlinkInterceptor(int moduleId, ClinkWifiConfigBean wifiConfigBean) {
        this.moduleId = moduleId;
        this.wifiConfigBean = wifiConfigBean;
    }

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean bean = new DevGuideArgsBean();
        if (ClinkSDK.getInstance().isPublicV4Version()) {
            bean.setBindType(0);
        } else {
            bean.setBindType(1);
        }
        bean.setNeedWiFiInputView(true);
        return bean;
    }

    @Override
    public void init(DevArgsBean devArgsBean) {
        productId = devArgsBean.getProductId();
        Object object = devArgsBean.getDeviceBean();
        // Without a DevProductBean, a default with bind type 1 and the given product id is built,
        // so tortanexDeviceBean is never null after init.
        if (object != null && object instanceof DevProductBean) {
            tortanexDeviceBean = (DevProductBean) object;
        } else {
            tortanexDeviceBean = new DevProductBean();
            tortanexDeviceBean.setBindType(1);
            tortanexDeviceBean.setProductId(productId);
        }
    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean
                                         wiFiInputParamBean, InterceptorCallback onWiFiInoutActivityCallback) {
        Logc.info(TAG, "onInterceptor");
        if (wiFiInputParamBean == null) {
            Logc.info(TAG, "wiFiInputParamBean == null");
            return false;
        }

        if (onWiFiInoutActivityCallback == null) {
            Logc.info(TAG, "onWiFiInoutActivityCallback == null");
            return false;
        }

        // Stored before the module id check, so a call meant for another module still replaces the
        // shared callback before false is returned.
        interceptorCallback = onWiFiInoutActivityCallback;

        if (this.moduleId != wiFiInputParamBean.getModuleId()) {
            Logc.info(TAG, "onInterceptor, moduleId = " + wiFiInputParamBean.getModuleId());
            return false;
        }

        Activity deviceInputWiFiActivity = wiFiInputParamBean.getActivity();
        if (deviceInputWiFiActivity == null) {
            Logc.info(TAG, "onInterceptor, deviceInputWiFiActivity == null ");
            return false;
        }

        // Only the product id is passed on. If init has not run, the id is 0.
        ClinkTempDeviceBean beanTemp = new ClinkTempDeviceBean();
        beanTemp.productId = this.productId;

        Intent intent = new Intent(deviceInputWiFiActivity, ClinkBindGuideActivity.class);

        Bundle bundle = new Bundle();
        // The key DevProductBean carries a ClinkTempDeviceBean, not the static DevProductBean, so
        // the receiving screen has to read this key and type.
        bundle.putSerializable("DevProductBean", beanTemp);
        intent.putExtras(bundle);
        deviceInputWiFiActivity.startActivity(intent);

        // Returns true only after the guide screen is started. Each earlier check returns false
        // instead.
        return true;
    }
}
