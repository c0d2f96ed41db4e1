/*
 * Base class for handling a click on a device's position, bound at construction to one product id
 * that subclasses read through getProductId. onPositionClick receives a context, the device and a
 * TextView, and returns a boolean.
 */
package com.calsalio.device.sdk.callback;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;

public abstract  class IPositionCallback {
    private int productId;//当前设备id

    public IPositionCallback(int productId) {
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * 位置点击
     * @param activity
     * @param deviceActivity
     * @param textView
     */
    public abstract boolean onPositionClick(Context activity, DeviceBean deviceActivity, TextView textView);
}
