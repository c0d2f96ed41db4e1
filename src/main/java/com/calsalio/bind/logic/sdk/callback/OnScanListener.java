/*
 * Callback for a device scan: list updates arrive as varargs of products, alongside a progress
 * value and a failure message.
 */
package com.calsalio.bind.logic.sdk.callback;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;

public interface OnScanListener {
    /**
     * 更新扫描列表接口
     *
     * @param deviceProductBeans
     */
    void onUpdateScanList(DeviceProductBean... deviceProductBeans);

    /**
     * 扫描当前的进度
     *
     * @param timesafter
     */
    void onScanProgress(int timesafter);
    //scan failure
    void onScanFailed(String message);
}
