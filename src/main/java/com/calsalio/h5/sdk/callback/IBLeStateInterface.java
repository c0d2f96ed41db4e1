/*
 * Single callback through which an implementer pushes a Bluetooth state code as an int.
 */
package com.calsalio.h5.sdk.callback;

public interface IBLeStateInterface {
	/*
	 *发送蓝牙状态
	 * */
	public void sendBleState(int state);
}
