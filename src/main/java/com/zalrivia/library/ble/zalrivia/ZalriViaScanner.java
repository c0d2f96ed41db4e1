/*
 * Scans for one device by MAC on its own HandlerThread, using a delayed message as the timeout.
 * The BleScanner posts each found device to the handler as MSG_DEVICE_FOUND; a match stops the
 * scan and reports onDeviceFound, and the timeout stops it and reports onTimeOut. Only MSG_STOP,
 * sent by stopScan or cancelScan, quits the thread's looper.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zalrivia.library.ble.android.BleScanner;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.android.util.BleUtils;

/**
 * ZalriVia Ble Scanner Helper
 * 使用了额外的线程，Handler进行超时检测
 * 当扫描到设备后立即关闭
 *
 */
public class ZalriViaScanner {

    private static final int MSG_DEVICE_FOUND = 1;
    private static final int MSG_TIMEOUT = 2;
    private static final int MSG_STOP = 3;

    /**
     * Replaced with new objects on each startScan; the handler's code uses its own captured
     * scanner.
     */
    BleScanner scanner;
    HandlerThread scanThread;
    Handler handler;

    private static final String TAG = "ZalriViaScanner";

    /**
     * Does nothing before startScan; otherwise drops the pending timeout so onTimeOut is not
     * reported, then stops the scanner and quits the looper on the scan thread. cancelScan does
     * the same.
     */
    public void stopScan() {
        if(handler == null) {
            return;
        }
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendEmptyMessage(MSG_STOP);
    }

    /**
     * Cancel Scan
     * 强制停止扫描
     */
    public void cancelScan() {
        if(handler == null) {
            return;
        }
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendEmptyMessage(MSG_STOP);
    }

    /**
     * @param blueMac 蓝牙MAC地址
     * @param seconds 扫描时间(毫秒)
     */
    public void startScan(final Context context, final String blueMac, int seconds, final ScanCallback2 scanCallback) {
        if(!BleUtils.isBleSupported(context)) {
            if(scanCallback != null) {
                scanCallback.onError(-1, "System err: Not Support Ble.");
            }
            return;
        }
        final BleScanner currentScanner = new BleScanner();
        scanner = currentScanner;
        scanThread = new HandlerThread(TAG);
        scanThread.start();
        // blueMac must not be null. If it contains a colon the found MAC is compared as is,
        // otherwise its colons are removed; for example target "AABBCCDDEEFF" matches found
        // "aa:bb:cc:dd:ee:ff" because the comparison ignores case.
        final boolean isMacWithSep = blueMac.indexOf(":") != -1;

        handler = new Handler(scanThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_STOP:
                        currentScanner.stopScan(context);
                        this.removeMessages(MSG_TIMEOUT);
                        this.removeMessages(MSG_DEVICE_FOUND);
                        this.getLooper().quit();
                        break;
                    case MSG_DEVICE_FOUND:
                        BleDeviceModel deviceModel = (BleDeviceModel) msg.obj;
                        // A device with a different MAC only ends this case and scanning goes on;
                        // a null model or empty MAC falls through to the timeout case and ends the
                        // scan.
                        if(deviceModel != null && !TextUtils.isEmpty(deviceModel.getMac())) {
                            String currentMac = deviceModel.getMac();
                            currentMac = isMacWithSep ? currentMac : currentMac.replace(":", "");
                            if (currentMac.equalsIgnoreCase(blueMac)) {
                                currentScanner.stopScan(context);
                                this.removeMessages(MSG_TIMEOUT);
                                this.removeMessages(MSG_DEVICE_FOUND);
                                if(scanCallback != null) {
                                    scanCallback.onDeviceFound(deviceModel);
                                }
                            }
                            break;
                        }
                        // 没读到设备的时候，当作超时处理
                    case MSG_TIMEOUT:
                        currentScanner.stopScan(context);
                        this.removeMessages(MSG_TIMEOUT);
                        this.removeMessages(MSG_DEVICE_FOUND);
                        if(scanCallback != null) {
                            scanCallback.onTimeOut();
                        }
                        break;
                }
            }
        };
        // The seconds value is used as a delay in milliseconds, so 10000 times out after ten
        // seconds. If the scan cannot start, no timeout is scheduled and only onError is called.
        if(scanner.startScanWithHandler(context, handler, MSG_DEVICE_FOUND)) {
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, seconds);
        } else if(scanCallback != null) {
            scanCallback.onError(-1, "System err: startScan fail.");
        }
    }

    /**
     * 一个设备的扫描接口，提供扫描成功、失败、超时的回调
     */
    public interface ScanCallback2 {

        void onError(int code, String msg);

        void onDeviceFound(BleDeviceModel deviceModel);

        void onTimeOut();
    }

}
