/*
 * Callback reporting an int code with an untyped result or message object.
 */
package com.calsalio.h5.sdk.callback;

public interface IMethodCallBack {

	public void onSucess(int code, Object result);
	
	public void onFailed(int code, Object message);
}
