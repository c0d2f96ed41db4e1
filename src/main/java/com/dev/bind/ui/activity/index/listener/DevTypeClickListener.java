/*
 * Callback for a tap on a device type, receiving its DevTypeIdBean.
 */
package com.dev.bind.ui.activity.index.listener;

import com.calsalio.bind.bean.device.DevTypeIdBean;

public interface DevTypeClickListener {
    /**
     * 设备类型点击
     */
    public void onTypeClick(DevTypeIdBean beanserilie);
}
