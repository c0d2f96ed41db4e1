/*
 * Groups BLE constants into nested classes: short service and characteristic ids, header field
 * sizes and frame limits, result codes for BLE operations, and keys for data passed during a
 * transfer.
 */
package com.zalrivia.library.ble.zalrivia.util;

/**
 * 常量类
 *
 */
public class Consts {

	/**
	 * 蓝牙服务UUID
	 * 
	 *
	 */
	public static class BlueToothServiceUUID{
		/**
		 * These short ids match the 16-bit parts of the full UUIDs in Const. Unlike the other
		 * constants in this class, they are not final.
		 */
		public static String SERVICE_UUID = "ff12";
		public static String WRITE_CHAR_UUID = "ff01";
		public static String NOTIFY_CHAR_UUID = "ff02";
	}
	
	/**
	 * 蓝牙协议头部信息
	 * 
	 *
	 */
	public static class ProtocolInfo {
		public static final int PROTOCOL_VERSION = 0x3;
		public static final int HEADER_TYPE = 0x2;
		public static final int TERMINAL_TYPE = 0x1;
		public static final int ENCRYPT_TYPE = 0x1;
		public static final int COMMAND_TYPE = 0x1;
		public static final int FLAG_SIZE = 0x2;
		public static final int MAC_LENGTH = 0x6;
		public static final int TIMESTAMP_SIZE=0x8;
		public static final int SHORT_SIZE = 0x2;
		/**
		 * Adds up to 3+2+1+1+1+6+8+2 = 24. That is the same total as ProtocolHead.getLength,
		 * although the parts are grouped differently.
		 */
		public static final int HEAD_LENGTH = PROTOCOL_VERSION+HEADER_TYPE+TERMINAL_TYPE+ENCRYPT_TYPE+COMMAND_TYPE+MAC_LENGTH+TIMESTAMP_SIZE+SHORT_SIZE;
		/**
		 * 242 and 243 are 0xF2 and 0xF3, the same values as Const.START_FLAG and END_FLAG read as
		 * unsigned bytes.
		 */
		public static final int DATA_FRAME_TYPE = 242;
		public static final int OTA_FRAME_TYPE = 243;
		
    	public static final int RETRY_COUNT = 10;
    	public static final int MAX_BODY_LENGTH = 140;
	}
	/**
	 * 蓝牙操作结果状态码
	 * 
	 *
	 */
	public static class BlueBizCode{
		public static final int RESULT_SUCCESS = 0x2;			//蓝牙操作成功
		public static final int RESULT_FAILURE = 0x3;			//蓝牙操作失败
		public static final int RESULT_UNKNOWN = 0xff;        //未知的
	}
	
	/**
	 * 蓝牙传输过程消息Key
	 * 
	 *
	 */
	public static class BlueBizDatakey{
		public static final String PACKET_HEAD = "packetHead";     //报文头
		public static final String REC_DATA = "recData";           //接收到的数据
		public static final String CURRENT_NUM = "currentNum";     //当前第几包
		/**
		 * The key is used exactly as written, including the upper-case M, so lookups must match
		 * it.
		 */
		public static final String TOTAL_NUM = "totalNuM";         //一共几包
		public static final String SEND_FRAME_SUCCESS = "sendFrameSuccess";         //发送包是否成功
	}
}
