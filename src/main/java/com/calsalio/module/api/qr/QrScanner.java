package com.calsalio.module.api.qr;

import android.app.Activity;

/**
 * restartScan takes the same arguments as startScan so a scan can be resumed after a result.
 */
public interface QrScanner {

    /**
     * 扫码前初始化扫码等信息
     * @param activity
     * @param callback
     */
    public void startScan(Activity activity, QrScanCallback callback);

    /**
     * 重新开始扫码
     * @param activity
     * @param callback
     */
    public void restartScan(Activity activity, QrScanCallback callback);
}
