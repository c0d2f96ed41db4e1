/*
 * Serializable callback that receives a ScanResult for each Wi-Fi network found.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.help;

import android.net.wifi.ScanResult;

import java.io.Serializable;

public interface OnWiFiScanListener extends Serializable {

	void onWiFiFound(ScanResult result);
}
