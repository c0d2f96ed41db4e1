/*
 * Hooks for a list-based custom device page: sending a row's data, and notices when the page is
 * created and shown.
 */
package com.calsalio.h5.sdk.callback;

public interface IH5ArchieveInterface {

	/*
	 * 自定义设备H5页面根据列表条目，发送数据的接口
	 */
	public void sendData(String data, IMethodCallBack iMethodCallBack);
	
	/*
	 * ArchieveActivity html加载完毕后需要回调的方法
	 */
	public void onWebViewCreate();
	
	/*
	 * ArchieveActivity html加载完毕 并显示后需要回调的方法
	 */
	public void onWebViewShow();
}
