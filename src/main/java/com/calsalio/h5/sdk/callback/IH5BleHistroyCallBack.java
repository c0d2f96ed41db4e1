/*
 * Callback for history reads: progress as an int, then raw bytes or an error message.
 */
package com.calsalio.h5.sdk.callback;

public interface IH5BleHistroyCallBack {
	/*
	 * 进度
	 */
	public void onProgess(int progess);
	
	/*
	 * 返回结果
	 */
	public void onSucess(byte[] result);
	
	/*
	 * 返回值失败
	 */
	public void onFailed(String message);
}
