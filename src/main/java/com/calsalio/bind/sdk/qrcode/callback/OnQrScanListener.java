/*
 * Callback that receives each scanned QR string and returns a boolean.
 */
package com.calsalio.bind.sdk.qrcode.callback;

import java.io.Serializable;

public interface OnQrScanListener extends Serializable {
    boolean onQrResult(String qrcode);
}
