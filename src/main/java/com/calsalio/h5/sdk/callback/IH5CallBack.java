/*
 * Two-outcome callback returning a result string or a failure message.
 */
package com.calsalio.h5.sdk.callback;

public interface IH5CallBack {
	public void onSucess(String result);
	
	public void onFailed(String message);
}
