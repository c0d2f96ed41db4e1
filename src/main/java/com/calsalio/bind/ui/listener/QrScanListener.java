/*
 * Callback receiving a scanned QR code string and returning a boolean.
 */
package com.calsalio.bind.ui.listener;

public interface QrScanListener {
    public abstract boolean onQrScanResult(String paramString);
}
