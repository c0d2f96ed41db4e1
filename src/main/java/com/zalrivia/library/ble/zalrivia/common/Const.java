/*
 * Holds fixed values for the BLE command protocol: the frame start and end bytes, the protocol
 * type, the known command codes, and the GATT service and characteristic UUIDs for command traffic
 * and OTA update.
 */
package com.zalrivia.library.ble.zalrivia.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Const {	
	/**
	 * ProtocolHead.createHead puts this value in the first header byte, and FirmwareProtocol.Head
	 * starts its frames with the same value.
	 */
	public static final byte START_FLAG = (byte)0xF2;			    //发命令数据用的开始标示
	/**
	 * ProtocolHead.toRequestByteArray appends this byte after the 24 header bytes.
	 */
	public static final byte END_FLAG = (byte)0xF3; 				//发命令数据用的结束标示
	public static final short PROTOCOL_TYPE = 0x0003;

	/**
	 * Each name gives the decimal form of its hex value, e.g. 0x0031 is 49.
	 */
	public static final short CMD_CODE_49 = 0x0031;
	public static final short CMD_CODE_50 = 0x0032;
	public static final short CMD_CODE_53 = 0x0035;
	public static final short CMD_CODE_55 = 0x0037;
	public static final short CMD_CODE_57 = 0x0039;

	//OTA升级
	public static final String OTA_SERVICE_UUID = "f000ffc0-0451-4000-b000-000000000000";
	public static final String OTA_CHAR_UUID_1 = "f000ffc1-0451-4000-b000-000000000000";
	public static final String OTA_CHAR_UUID_2 = "f000ffc2-0451-4000-b000-000000000000";

	public static final String OTA_SERVICE_UUID_ALT = "f000ccc0-0451-4000-b000-000000000000";
	
	public static final String BLE_SERVICE_UUID = "0000ff12-0000-1000-8000-00805f9b34fb";
	public static final String BLE_WRITE_CHAR_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
	
	/**
	 * All four service constants hold the same UUID. The write and read characteristics share
	 * ff01, and the notify characteristic and BLE_CHAR_UUID_2 share ff02.
	 */
	public static final String BLE_SERVICE_UUID_2 = "0000ff12-0000-1000-8000-00805f9b34fb";
	public static final String BLE_NOTIFY_CHAR_UUID = "0000ff02-0000-1000-8000-00805f9b34fb";
	
	public static final String BLE_SERVICE_UUID_3 = "0000ff12-0000-1000-8000-00805f9b34fb";
	public static final String BLE_READ_CHAR_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
	
	public static final String BLE_SERVICE_UUID_4 = "0000ff12-0000-1000-8000-00805f9b34fb";
	public static final String BLE_CHAR_UUID_2 = "0000ff02-0000-1000-8000-00805f9b34fb";
	
	
	/**
	 * SOURCE retention makes the compiler drop this annotation, so it is not present at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ZalriViaBleCmd {

	}
}
