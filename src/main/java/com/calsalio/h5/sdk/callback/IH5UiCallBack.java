/*
 * UI request callback with success, failure and completion, each carrying a string.
 */
package com.calsalio.h5.sdk.callback;

public interface IH5UiCallBack {
	public void onSucess(String message);
	
	public void onFailed(String message);
	
	public void onComplete(String message);
}
