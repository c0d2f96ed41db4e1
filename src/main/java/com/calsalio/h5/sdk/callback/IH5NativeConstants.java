/*
 * Integer codes identifying which kind of JSON the H5 page sends to native code; the values run
 * consecutively from 10000 to 10004.
 */
package com.calsalio.h5.sdk.callback;

public interface IH5NativeConstants {
	/**
	 * 选择页面的json
	 */
	public static final int H5_SEND_DATA_SELE = 10000;
	/**
	 * 标题名称 的json,添加数据
	 */
	public static final int H5_SEND_DATA_TITLE = 10001;
	/**
	 * 标题最右侧 图片按钮的json
	 */
	public static final int H5_SEND_DATA_TITLE_RIGHT = 10002;
	/**
	 * 标题最左侧按钮的json
	 */
	public static final int H5_SEND_DATA_TITLE_LEFT = 10003;
	/**
	 * 弹窗的json
	 */
	public static final int H5_SEND_DATA_TITLE_DIALOG = 10004;
}
