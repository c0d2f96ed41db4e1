/*
 * Callback that receives each decoded scan string; it is Serializable and held in the scanners'
 * static fields.
 */
package com.calsalio.bind.ui.qr;

import java.io.Serializable;

public interface OnQrScanListener extends Serializable {

    void onQrResult(String code);
}
