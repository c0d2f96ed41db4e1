/*
 * Static helpers for Wi-Fi provisioning and general string work. The main path reads the current
 * SSID and its scan capabilities, maps these to a security code, merges that code with the host
 * type into one byte and packs it with the MAC, SSID and password into the byte body sent to a
 * module. Some product types also get the app id and secret appended. The other helpers do regex
 * checks, hex dumps, clipboard copy, random strings and a jump to the Wi-Fi settings screen.
 */
package com.calsalio.bind.logic.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	public static boolean BleDebug = false;

	/**
	 * 获取无线网名称
	 *
	 * @return 无线网名称
	 */
	public static String getSSid(Context context) {
		// Returns "" when no WifiManager, no connection info or a null SSID is available.
		WifiManager wifiInfo2 = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiInfo2 != null) {
			WifiInfo wiFInfo = wifiInfo2
					.getConnectionInfo();
			if (wiFInfo != null) {
				if(wiFInfo.getSSID()==null){
					return "";
				}
				String result = wiFInfo
						.getSSID();
				// Above API 16 the first and last characters are dropped, so a quoted SSID such as
				// "Home" in quotes becomes Home.
				if (android.os.Build.VERSION.SDK_INT > 16 && !TextUtils.isEmpty(result)) {
					return result.substring(1, result.length() - 1);
				}
				else
				{
					return result;
				}
			}
		}

		return "";
	}



	/**
	 * 是否连接网络
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi network's state is checked, so a device on mobile data alone gets false.
		State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		if (wifi==State.CONNECTED) {
			return true;
		} else {
			return false;
		}
	}

	// Maps the scan capabilities to the security code sent to the module
	public static int getSecurity(String capabilities) {
		if (capabilities==null){
			return 0;
		}
		// WEP is tested first, so it wins over WPA. "[WPA2-PSK-CCMP]" also contains WPA, so it
		// enters the WPA branch and yields 4. "[WPA-PSK]" yields 2, and a null or open network
		// yields 0.
		if (capabilities.toUpperCase().contains("WEP")) {
			return 1;
		} else if (capabilities.toUpperCase().contains("WPA")) {
			if(capabilities.toUpperCase().contains("WPA2")){
				return 4;
			}else {
				return 2;
			}
		} else if (capabilities.toUpperCase().contains("WPA2")) {
			return 3;
		}
		return 0;
	}

	public static String getCapabilities(Context context, String ssId) {
		WifiManager wskManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Uses the cached scan results without starting a scan. The first entry whose SSID matches
		// ssId exactly, case included, supplies the capabilities; no match returns null, which
		// getSecurity maps to 0.
		List<ScanResult> scanResult = wskManager
				.getScanResults();
		for (ScanResult scan : scanResult) {
			if (!TextUtils.isEmpty(scan.SSID)) {
				if (scan.SSID.equals(ssId)) {
					return scan.capabilities;
				}
			}
		}
		return null;
	}

	public static boolean isNum(String str) {
		if(TextUtils.isEmpty(str)){
			return false;
		}
		// An optional sign, then digits with an optional fraction, or a bare fraction: "-3.5",
		// "42" and ".5" pass, while "3." and "1e5" fail.
		String pattern = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
		return str.matches(pattern);
	}

	public static boolean isChineseChar(String str) {

		// Returns true as soon as any one character falls in U+4E00 to U+9FA5, so "abc中" gives
		// true.
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");

		Matcher m = p.matcher(str);

		if (m.find()) {

			return true;

		}

		return false;

	}

	public static String getSystemModel() {
		return android.os.Build.MODEL;
	}

	public static byte[] getWiFiInFoBody(String deviceMacAddr, String ssId,String pwd){
		// Looks up the security type of ssId from the current scan results before packing.
		return package0100Data(deviceMacAddr, ssId, pwd, getCapabilities(AppDelegate.getAppContext(), ssId));
	}

	/**
	 * 获取wifi传输到模块的数据格式
	 * @param deviceId
	 * @param ssId
	 * @param pwd
	 * @param productBean
	 */
	public static byte[] getWiFiInFoBody(String deviceId, String ssId, String pwd, DeviceProductBean productBean)
	{
		return package0100Data(deviceId, ssId, pwd, getCapabilities(AppDelegate.getAppContext(), ssId), productBean);
	}

	/**
	 * 包装数据
	 * @param deviceMac
	 * @param ssId
	 * @param pwd
	 * @param capabilities
     */
	public static byte[] package0100Data(String deviceMac, String ssId,String pwd,String capabilities) {
		// Layout: 8 MAC bytes, a host/security byte, an SSID length byte, a password length byte,
		// then the SSID and password bytes. SSID "Home" with password "12345678" gives 8+3+4+8 =
		// 23 bytes. A null password is stored as length 0 with no bytes.
		int ssidLength = ssId.getBytes().length;
		int pwdLength = 0;
		if(pwd!=null){
			pwdLength = pwd.getBytes().length;
		}

		byte[] buffer=new byte[8+1+1+1+ssidLength+ pwdLength];
		// deviceMac must encode to at least 8 bytes, of which only the first 8 are copied.
		System.arraycopy(deviceMac.getBytes(), 0, buffer, 0, 8);
		buffer[8]=Utils.processHost(Utils.getSecurity(capabilities));
		buffer[9]=(byte) ssidLength;
		buffer[10]=(byte)pwdLength;
		System.arraycopy(ssId.getBytes(), 0, buffer, 11, ssidLength);
		if(pwd!=null){
			System.arraycopy(pwd.getBytes(), 0, buffer, 11+ssidLength, pwdLength);
		}
		return buffer;
	}

	/**
	 * 包装数据
	 * @param deviceMac
	 * @param ssId
	 * @param pwd
	 * @param capabilities
	 * @param productBean
	 */
	public static byte[] package0100Data(String deviceMac, String ssId,String pwd,String capabilities,DeviceProductBean productBean) {
		// The longer body is used only for module 0x46, type 0x50, subtype 0x05, and only when
		// both app credentials are set. Everything else falls back to the basic layout.
		if(productBean!=null&&productBean.getModuleId()==0x46&&productBean.getDeviceTypeId()==0x50&&productBean.getDeviceSubtypeId()==0x05
				&&AppConstant.APPID!=null&&AppConstant.APP_SECRET!=null){
			int ssidLength = ssId.getBytes().length;
			int pwdLength = 0;
			if(pwd!=null){
				pwdLength = pwd.getBytes().length;
			}
			int appIdleng=AppConstant.APPID.length();
			int appSecretleng=AppConstant.APP_SECRET.length();
			// The basic layout plus two length bytes and the app id and secret. With a 4-byte
			// SSID, an 8-byte password, and an id and secret of 10 and 32 characters, that is
			// 8+3+4+8+2+10+32 = 67.
			int length=8+1+1+1+ssidLength+ pwdLength+1+1+appIdleng+appSecretleng;
			ByteBuffer buffer= ByteBuffer.allocate(length);
			buffer.put(deviceMac.getBytes());
			buffer.put(Utils.processHost(Utils.getSecurity(capabilities)));
			buffer.put((byte) ssidLength);
			buffer.put((byte)pwdLength);
			buffer.put(ssId.getBytes());

			if(pwd!=null){
				buffer.put(pwd.getBytes());
			}
			// The trailer puts both length bytes first, then the id bytes, then the secret bytes.
			buffer.put((byte)appIdleng);
			buffer.put((byte)appSecretleng);
			buffer.put(AppConstant.APPID.getBytes());
			buffer.put(AppConstant.APP_SECRET.getBytes());
			// array() returns the whole backing array at its allocated size; flip only resets
			// position and limit.
			buffer.flip();
			return buffer.array();
		}else{
			return package0100Data(deviceMac, ssId, pwd, capabilities);
		}

	}

	// high nibble: host type, low nibble: security code
	private static byte processHost(int cap) {
		// Host type goes in the high nibble and the security code in the low one. Host type 1 with
		// code 4 gives 0x14, which is 20.
		int hostType = HeTBindApi.getInstance().getHostType();
		String mode = (hostType == 0 ? "正式环境"
				: ((hostType == 1 ? "预发布" : "测试环境")));
		Logc.log("uu== " + mode);

		int byte8 = (hostType << 4 | cap);
		System.out.println("uu=== ########### byte:" + (byte8) + " hostType:" + HeTBindApi.getInstance().getHostType() + " cap:" + cap);
		return (byte) (byte8);

	}

	public static boolean isMac(String mac) {

		// Builds "^het-+" followed by three possessive hex pairs and "-a-b$", so "het-a1b2c3-a-b"
		// matches. A null mac throws.
		String mac2 = String.format("^%s+%s+%s$",
				"het-",
				"[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}", "-a-b");
		System.out.println(mac2);
		return mac.matches(mac2);
	}

	public static void copy(Context mContext, String content) {
		ClipboardManager cmb = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content);

	}

	public static String toHexStrings(byte[] mBytes) {
		StringBuffer sBuffer = new StringBuffer();
		if (mBytes != null) {
			for (int i = 0; i < mBytes.length; i++) {
				// Masking with 0xFF keeps negative bytes positive, and single digits are padded.
				// {0x0A, (byte)0xFF} gives "0a ff " with a trailing space; null gives "".
				String hex = Integer.toHexString(mBytes[i] & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				sBuffer.append(hex + " ");
			}
		}

		return sBuffer.toString();
	}

	/**
	 * 去设置页
	 * 
	 * @param context
	 */
	public static void gotoWiFiSetting(Context context) {
		Intent goWIFISetting = new Intent(Settings.ACTION_WIFI_SETTINGS);
		context.startActivity(goWIFISetting);
	}

	public static String getEightRandomString() {

		return getRandomString(8);
	}

	// 生成指定字符数量的字符串
	public static String getRandomString(int length) {
		// Draws each character uniformly from 36 lowercase letters and digits; a length of 0 or
		// less returns "".
		String str = "abcdefghijklmnopqrstuvwxyz0123456789"; // 这是可能出现在字符串里的字符，可以自己设定
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) { // 根据传入的参数循环生成
			char ch = str.charAt(random.nextInt(str.length()));// 生成一个，添加一个
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * 通配符匹配
	 * 
	 * @param src
	 * @param preg
	 */
	public static boolean isEquals(String src, String preg) {
		// Both strings are lowercased and preg is treated as a full-match regex: "Het-ABC" against
		// "het-.*" is true. A null or empty argument gives false.
		if (src != null && !src.equalsIgnoreCase("")) {
			if (preg != null && !preg.equalsIgnoreCase("")) {
				src = src.toLowerCase();
				preg = preg.toLowerCase();
				return src.matches(preg);
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * 是否以somestr开头
	 * 
	 * @param src
	 * @param somestr
	 */
	public static boolean startWith(String src, String somestr) {
		// A case-insensitive prefix test: "HET-01" against "het" is true, and null or empty input
		// gives false.
		if (src != null && !src.equalsIgnoreCase("")) {
			if (somestr != null && !somestr.equalsIgnoreCase("")) {
				src = src.toLowerCase();
				somestr = somestr.toLowerCase();
				return src.startsWith(somestr);

			} else {
				return false;
			}
		} else {
			return false;

		}

	}

	/**
	 * 获取SSID对应的MAC 地址
	 * @param mContext
     */
	public static String getSSidMacAddr(Context mContext) {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifi=null;
		if (wifiManager != null) {
			wifi = wifiManager.getConnectionInfo();
			if (wifi != null){
				// Prefers the access point's BSSID and falls back to getMacAddress when it is
				// empty.
				if(TextUtils.isEmpty(wifi.getBSSID())){
					return wifi.getMacAddress();
				}
				return wifi.getBSSID();
			}
		}
		return "";

	}

	public static void main(String[] s) {
        String str = getEightRandomString();
        System.out.println(str);
    }
}
