/*
 * Result callback for Bluetooth requests, carrying a string on success and on failure.
 */
package com.calsalio.h5.sdk.callback;

public interface IH5BleCallBack {
	public void onSucess(String message);
	
	public void onFailed(String message);
}
