/*
 * Adds Bluetooth reads and writes keyed by a properties string, each answered through a string
 * callback.
 */
package com.calsalio.h5.sdk.callback;

public interface IGetBleDataInterfaceV5x extends IGetBleDataInterface {
	/*
	 * 获取蓝牙历史设备数据的新接口
	 */
	public void getBleData(String propertys, IH5BleCallBack iH5BleCallBack);

	/*
	 * 根据传进来的 properties 字符串 来设置蓝牙属性值
	 */
	public void setBleData(String properties, IH5BleCallBack iH5BleCallBack);
}
