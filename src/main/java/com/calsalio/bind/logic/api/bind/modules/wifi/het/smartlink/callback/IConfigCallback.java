/*
 * Callback that receives a text message to show.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink.callback;

public interface IConfigCallback {

	public void onShowMessage(String message);
}
