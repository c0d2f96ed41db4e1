/*
 * Holds the network collaborators a module uses: a UDP event listener, an HTTP client and a UDP
 * connection. Each can be read and replaced through its getter and setter.
 */
package com.calsalio.module.api;

import com.calsalio.module.api.net.HttpClient;
import com.calsalio.module.api.net.UdpConnection;
import com.calsalio.module.api.net.UdpEventListener;
import com.calsalio.module.base.ModuleApi;

public class NetWorkApi extends  ModuleApi {
	private UdpEventListener requestApi;
	private HttpClient responseListener;
	private UdpConnection connectionApi;
	public HttpClient getResponseListener() {
		return responseListener;
	}
	public UdpEventListener getRequestApi() {
		return requestApi;
	}
	public UdpConnection getConnectionApi() {
		return connectionApi;
	}
	public void setResponseListener(HttpClient responseListener) {
		this.responseListener = responseListener;
	}
	public void setRequestApi(UdpEventListener requestApi) {
		this.requestApi = requestApi;
	}
	public void setConnectionApi(UdpConnection connectionApi) {
		this.connectionApi = connectionApi;
	}
	/**
	 * Leaves all three fields null until their setters are called.
	 */
	public NetWorkApi() {
		super();
	}
	public NetWorkApi(UdpEventListener requestApi,HttpClient responseListener,
			UdpConnection connectionApi) {
		super();
		this.requestApi = requestApi;
		this.responseListener = responseListener;
		this.connectionApi = connectionApi;
	}
	/**
	 * Leaves connectionApi null until setConnectionApi is called.
	 */
	public NetWorkApi(UdpEventListener requestApi,HttpClient responseListener) {
		super();
		this.requestApi = requestApi;
		this.responseListener = responseListener;
	}
}
