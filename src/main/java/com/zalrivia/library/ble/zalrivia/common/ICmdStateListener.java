/*
 * Command callbacks: subclasses must handle onData and onError; the progress and header hooks do
 * nothing by default.
 */
package com.zalrivia.library.ble.zalrivia.common;

public abstract class ICmdStateListener {

	public abstract void onData(byte[] data);
	
	public  void onProgress(int progress){};
	
	public  void onHeadReceived(ProtocolHead head){};
	
	public abstract void onError(int errcode, String errmsg);
}
