/*
 * Receives the text of a QR scan, or the error raised when the camera fails to open.
 */
package com.calsalio.module.api.qr;

/**
 * 扫码回调
 *
 */

public interface QrScanCallback {
    /**
     * 扫码结果
     * @param result:返回扫描的结果
     */
    public void onQrScanResult(String result);

    public void onScanQRCodeOpenCameraError(Throwable e);
}
