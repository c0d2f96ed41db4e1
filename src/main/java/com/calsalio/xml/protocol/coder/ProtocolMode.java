package com.calsalio.xml.protocol.coder;

/**
 * 协议模式
 */
public class ProtocolMode {

	/**
	 * 启用模式
	 */
	public static final int ENABLED =1;
	
	/**
	 * 禁用模式
	 */
	public static final int DISABLED = 0;
}
