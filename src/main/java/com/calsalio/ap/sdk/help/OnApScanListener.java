/*
 * Callback for each access point found during a scan, given as an Android ScanResult.
 */
package com.calsalio.ap.sdk.help;

import android.net.wifi.ScanResult;

import java.io.Serializable;

public interface OnApScanListener extends Serializable {

    void onApFound(ScanResult scanResult);

}
