/*
 * Callback pairing each outcome with its method name, plus a separate completion signal.
 */
package com.calsalio.h5.sdk.callback;

public interface IH5MethodCallBack {

	public void onSucess(String method, Object result);
	
	public void onFailed(String method, Object result);
	
	public void onComplete();
}
