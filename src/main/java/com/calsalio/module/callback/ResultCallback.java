/*
 * Reports a typed result, an error with a code, or a coded message.
 */
package com.calsalio.module.callback;

public interface ResultCallback<T> {
	public void onSuccess(T result);
	public void onError(int retCode,Throwable throwable);
    public void onMessage(int retCode,String retMsg);
}
