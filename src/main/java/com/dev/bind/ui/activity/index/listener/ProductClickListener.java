/*
 * Callback for a tap on a product, receiving the chosen DevProductBean.
 */
package com.dev.bind.ui.activity.index.listener;

import com.calsalio.bind.bean.device.DevProductBean;

public interface ProductClickListener {
    /**
     * 产品点击
     */
    public void onProductClick(DevProductBean product);
}
