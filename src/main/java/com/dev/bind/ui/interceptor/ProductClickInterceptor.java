package com.dev.bind.ui.interceptor;

import android.content.Context;

import com.calsalio.bind.bean.device.DevProductBean;

/**
 * Lets the product page take over a click; returning false falls back to the default handling.
 */
public interface ProductClickInterceptor {
    /**
     * @param bean 当前选择的DeivceBean
     * @param activity 当前调用的上下文
     * @return 在产品页面处理这次点击，不做默认处理，如果返回false，表示此次点击需要默认处理
     */
    public boolean onProductClick(DevProductBean<?> bean, Context activity);
}
