/*
 * Carries a product id, an Android Context and an untyped device object into
 * DevGuideInterceptor.init.
 */
package com.calsalio.module.api.interceptor;

import android.content.Context;

import java.io.Serializable;

public class DevArgsBean implements Serializable {

    private Context context;
    private int productId;
    /**
     * Typed as Object, so the code that reads it must cast it to the type its module expects.
     */
    private Object deviceBean;

    public DevArgsBean(int productId) {
        this.productId = productId;
    }

    public Context getContext() {
        return context;
    }

    public Object getDeviceBean() {
        return deviceBean;
    }

    public int getProductId() {
        return productId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDeviceBean(Object deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * Leaves productId at 0 until setProductId runs.
     */
    public DevArgsBean() {
    }
}
