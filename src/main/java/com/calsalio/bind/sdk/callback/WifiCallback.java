/*
 * Receives the current Wi-Fi network along with its stored password.
 */
package com.calsalio.bind.sdk.callback;

import com.calsalio.module.bean.WiFiBean;

public interface WifiCallback {

    void onWifiResult(WiFiBean wiFiBean);
}
