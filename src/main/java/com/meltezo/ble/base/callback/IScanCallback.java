package com.meltezo.ble.base.callback;

import com.meltezo.ble.base.model.BleScanDevice;

/**
 * 蓝牙扫描回调监听
 */
public interface IScanCallback {
    /**
     * 扫描超时
     */
    void scanTimeout();

    /**
     * 遍历到扫描设备
     */
    void onDeviceFound(BleScanDevice bleScanDevice);

    /**
     * 扫描异常
     * @param result
     */
    void onScanFail(String result);
}
