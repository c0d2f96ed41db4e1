/*
 * Lets a caller intercept a product-list click before device network setup starts, and report
 * whether it handled the click itself.
 */
package com.dev.bind.ui.interceptor;

import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.library.base.HBaseInterface;

public interface OnItemClickInterceptor extends HBaseInterface {
    /**
     * 在进行选产品，点击进行设备配网之前
     * @return true：代表拦截处理完成,false:代表没有进行拦截处理，需要进行页面跳转
     */
    public boolean onItemClick(DevProductBean bean);
}
