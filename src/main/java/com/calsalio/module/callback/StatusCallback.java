/*
 * Receives coded progress and warning messages, then a final result object.
 */
package com.calsalio.module.callback;

public interface StatusCallback {
	void onProgress(int retCode,String retMsg);
	void onWarning(int retCode,String retMsg);
	void onDone(Object result);
}
