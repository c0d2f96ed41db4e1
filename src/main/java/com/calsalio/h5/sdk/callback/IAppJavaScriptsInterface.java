package com.calsalio.h5.sdk.callback;

/**
 * Calls coming from the H5 page into native code; results go back through the callbacks.
 */
public interface IAppJavaScriptsInterface {

	/**
	 * 提示信息
	 * 
	 * @param tips
	 */
	public void tips(String tips);
	
	/**
	 * 获取json数据
	 * JS主动向原生获取数据
	 */
	public void h5GetDataFromNative(int code, String message, IH5CallBack iH5CallBack);
	
	/**
	 * 发送json数据
	 * JS把数据发给原生
	 */
	public void h5SendDataToNative(int code, String method, String message, IH5CallBack iH5CallBack);
	
	/**
	 * 文件加载失败
	 */
	public void onLoadH5Failed(int code, String message);
	
	/**
	 * 控制具体插件模块
	 * 
	 * @param method
	 * @param iH5CallBack
	 */
	public void send(String method, IMethodCallBack iH5CallBack);
	
	/**
	 * webview 生命周期
	 */
	public void onWebViewCreate();
	
	
	
	/**
	 * 返回model json Bean
	 */
	public String getModeJson();
	
	/**
	 * 设置网页title
	 * @param title
	 */
	public void setTitle(String title);
}
