/*
 * Gives the current Unix time in whole seconds as a string zero-padded to at least ten digits.
 */
package com.meltezo.common.base.util;

public class TimeUtils {
	/**
	 * 获取10位的时间戳
	 * 
	 * @return
	 */
	public static String getTenTimeStamp() {
		String tenTimeStampFormat = "%010d";
		int length = 0;
		String tenTimeStamp = null;
		Long curStamp = System.currentTimeMillis();
		length = String.valueOf(curStamp).length();
		// Both branches divide milliseconds by 1000, so 1700000000123 gives "1700000000".
		if (length <= 10) {
			tenTimeStamp = String.format(tenTimeStampFormat,
					curStamp / 1000);
		} else {
			curStamp = curStamp / 1000;
			tenTimeStamp = String.format(tenTimeStampFormat, curStamp);
		}
		return tenTimeStamp;
	}
}
