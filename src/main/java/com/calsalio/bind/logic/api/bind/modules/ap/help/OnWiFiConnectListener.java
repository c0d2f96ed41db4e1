/*
 * Serializable callback that receives the name of the connected Wi-Fi network.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.help;

import java.io.Serializable;

public interface OnWiFiConnectListener extends Serializable {

	void onWiFiConnected(String WiFiName);
}
