/*
 * Converts between bytes and other forms: colon-separated hex strings, two-byte big-endian ints
 * and shorts and their high and low bytes, and hex text parsed into a byte buffer. It also checks
 * whether a string holds only printable ASCII.
 */
package com.zalrivia.library.ble.zalrivia.util;

import java.util.Formatter;

public class Conversion {
	
	/**
	 * 字节循序转为16进制字符串
	 * @param data
	 * @param size
	 * @return
	 */
    public static String toHexString(byte[] data, int size) {
        // Formats only the first size bytes. size 0 gives an empty string, and a size above
        // data.length throws ArrayIndexOutOfBoundsException. For example, {0x0A, (byte)0xFF} with
        // size 2 gives "0A:FF".
        StringBuilder ret = new StringBuilder(data.length * 3);
        Formatter formatter  = new Formatter(ret);
        for (int i = 0; i < size; ++i) {
            if (i < size - 1) {
                formatter.format("%02X:", data[i]);
            }
            else {
                formatter.format("%02X", data[i]);
            }
        }
        formatter.close();
        return ret.toString();
    }

    /**
     * 字节正序或逆序转为16进制字符串
     * 
     * @param data
     * @return
     */
    static String toHexStringOrdered(byte[] data, boolean reversed) 	{
    	// With reversed set, bytes print from last to first: {0x01, 0x02} gives "02:01" instead of
    	// "01:02". A colon follows every printed byte except the last.
    	StringBuilder ret = new StringBuilder(data.length * 3);
    	Formatter formatter = new Formatter(ret);
    	if (!reversed) {
    		for (int i = 0; i < data.length; ++i) {
    			if (i < data.length - 1) {
    				formatter.format("%02X:", data[i]);
    			}
    			else {
    				formatter.format("%02X", data[i]);
    			}
    		}
    	}
    	else {
    		for (int i = data.length - 1; i >= 0; --i) {
    			if (i > 0) {
    				formatter.format("%02X:", data[i]);
    			}
    			else {
    				formatter.format("%02X", data[i]);
    			}
    		}
    	}
    	formatter.close();
    	return ret.toString();
    }
    
    /**
     * 两个字节合成为一个整型数
     * @param b1  高位字节
     * @param b2   低位字节
     * @return
     */
    public static int bytesToInt(byte b1, byte b2) {
    	// Masking keeps both bytes unsigned, so the result is in 0..65535: (0xFF, 0x01) gives
    	// 65281.
    	int high = b1 & 0xFF;
    	int low  = b2 & 0xFF;
    	
    	return (high << 8) + low;
    }
    
    /**
     * 两个字节合成为一个短整型数
     * @param b1
     * @param b2
     * @return
     */
    public static short bytesToShort(byte b1, byte b2) {
    	// b1 is not masked, but the cast to short discards its sign-extended bits, so (0xFF, 0x01)
    	// gives 0xFF01 = -255.
    	return  (short)((b1 << 8) + (b2 & 0xFF));
    }
    
    /**
     * 获得整型数据的高位字节
     * @param value
     * @return
     */
    public static byte getHighByte(int value) {
    	// Keeps bits 8 to 15 only; the cast drops any higher bits, so 0x12345 gives 0x23.
    	return (byte)(value >> 8);
    }
    
    /**
     * 获得短整型的数据的高位字节
     * @param value
     * @return
     */
    public static byte getHighByteOfShort(short value) {
    	// The shift sign-extends, but the cast keeps bits 8 to 15, so -2 (0xFFFE) gives 0xFF.
    	return (byte)(value >> 8);
    }
    
    /**
     * 获得整型数据的低位字节
     * @param value
     * @return
     */
    public static byte getLowByte(int value) {
    	return (byte)(value & 0xFF);
    }
    
    /**
     * 获得短整型的数据的低位字节
     * @param value
     * @return
     */
    public static byte getLowByteOfShort(short value) {
    	return (byte)(value & 0xFF);
    }
    
    /**
     * 是否在可打印ASCII字符范围内
     * @param c
     * @return
     */
    private static boolean isPrintableChar(char c) {
        // Accepts space (0x20) through '~' (0x7E); tabs, newlines and any non-ASCII character
        // fail.
        return c >= ' ' && c < '\u007f';
    }
    
    /**
     * 十六进制字符串转字节流
     * @param hexString
     * @param pbDest
     * @return
     */
    public static int hexStringToBytes(String hexString, byte[] pbDest) {
		int offset = 0;                     // 字节串前高四位偏移，偏移值不受查找字符串的影响 
		int highByte = 0;                   // 查找字符串前高四位标志 
		if (hexString != null) {
		    // Non-hex characters are skipped, so separators are allowed. highByte toggles so that
		    // each pair of digits fills one byte, high nibble first. "0A:1b" writes 0x0A and 0x1B
		    // and returns 2. An odd last digit is stored as a high nibble but not counted. pbDest
		    // must be large enough. A null string returns 0.
		    for (int i = 0; i < hexString.length(); i++) {
		        if ((hexString.charAt(i) >= '0') 
		            && (hexString.charAt(i) <= '9')
		            || (hexString.charAt(i) >= 'a')
		            && (hexString.charAt(i) <= 'f')
		            || (hexString.charAt(i) >= 'A')
		            && (hexString.charAt(i) <= 'F')) {
		            if (highByte != 0) {
		               // Adds the low nibble to the high nibble stored by the previous digit, then
		               // moves on to the next byte.
		               pbDest[offset] += (byte) Character.digit(hexString.charAt(i), 16);
		                ++offset;
		            } else {
		                pbDest[offset] =
		                        (byte) (Character.digit(hexString.charAt(i), 16) << 4);
		            }
		            highByte ^= 0x01;
		        }
			}
		}
		return offset;
    }
    
    
    /**
     * 检查字符串是否满足指定的范围
     * @param pString
     * @return
     */
    public static boolean isPrintableString(String pString) {
        // null counts as not printable; an empty string returns true.
        if (pString == null) return false;

        int length = pString.length();
        for (int i = 0; i < length; i++) {
            if (!isPrintableChar(pString.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
}
