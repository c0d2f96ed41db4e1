/*
 * Bluetooth device data operations: reads and time setting answer through a string callback, while
 * history reads use a callback that also reports progress and raw bytes.
 */
package com.calsalio.h5.sdk.callback;

public interface IGetBleDataInterface {
	/*
	 * 获取实时蓝牙设备数据
	 */
	public void getBLERealTimeData(IH5BleCallBack iH5BleCallBack);

	/*
	 * 获取蓝牙设备时间
	 */
	public void getBLETimeData(IH5BleCallBack iH5BleCallBack);

	/*
	 * 设置蓝牙设备时间
	 */
	public void setBLETimeData(IH5BleCallBack iH5BleCallBack);

	/*
	 * 获取历史数据
	 */
	public void getBLEHistoryData(IH5BleHistroyCallBack iH5BleHistroyCallBackl);

	/*
	 * 删除历史数据
	 */
	public void clearBleHistroyDate();
}
