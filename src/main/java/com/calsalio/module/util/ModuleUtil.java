/*
 * Encodes Wi-Fi credentials and a device id into a binary frame, reads network details from the
 * Android Wi-Fi service, makes hex dumps and random values, and checks HTTP reachability.
 * buildFrame calls buildWifiInfoBytes, which calls getSsidSecurityType. That method finds the SSID
 * in the latest scan results through getScanCapabilities and maps the capability string through
 * parseSecurityMode. getWifiIpAddress reads the DHCP address and switches to enumerating network
 * interfaces when that address is 0.0.0.0.
 */
package com.calsalio.module.util;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

public class ModuleUtil { 
	
    
    /**
     * 转换为十六进制的字符串并空格分割
     */
    public static String bytesToHexSpaced(byte[] b) {         
         // A null array yields an empty string. Otherwise {0x0A, 0xFF} gives "0a ff ", with a
         // trailing space.
         StringBuffer buffer = new StringBuffer(); 
         if(b!=null)
        	 for (int i = 0; i < b.length; i++) { 
        		 String plainText = Integer.toHexString(0xff & b[i]); 
        		 if (plainText.length() < 2)plainText ="0" + plainText;  
        		 buffer.append(plainText+" ");    
        	 } 
         return buffer.toString();   
    }
    
    /**
     * 将字节数组转换为大写的十六进制字符串
     */
    public static String bytesToHex(byte[] b) {  
        String plainText = ""; 
        StringBuffer buffer = new StringBuffer(); 
        // A null array throws NullPointerException, and {0x0A, 0xFF} gives "0AFF".
        for (int i = 0; i < b.length; i++) { 
            plainText = Integer.toHexString(0xff & b[i]); 
            if (plainText.length() < 2)plainText ="0" + plainText;  
            buffer.append(plainText.toUpperCase());    
        } 
        return buffer.toString(); 
    }
	
	/** 设备识别码 + wifi名称加密方式 + wifi名称长度 + 密码长度 + wifi名称内容 +密码字节数组 + IP + 端口*/
	public static byte[] buildFrame(Activity activity,String bindIp,short port,String did,String ssid,String ssidPwd,byte ssidSecType)
	{
		//数据：设备识别码 + wifi名称加密方式 + wifi名称长度 + 密码长度 + wifi名称内容 +密码
		//地址：IP + 端口

		byte[] dada = buildWifiInfoBytes(activity,did, ssid, ssidPwd, ssidSecType);
		
		// A null bindIp returns the Wi-Fi info alone. Otherwise six bytes are appended: four
		// address octets, then the port.
		if(bindIp == null) //不需要发送帧中带IP信息
			return dada;
		
		byte[] ipadr = new byte[4];
		String[] ips = bindIp.split("\\.");
		ipadr[0] = (byte)(Integer.parseInt(ips[0]) & 0xff);
		ipadr[1] = (byte)(Integer.parseInt(ips[1]) & 0xff);
		ipadr[2] = (byte)(Integer.parseInt(ips[2]) & 0xff);
		ipadr[3] = (byte)(Integer.parseInt(ips[3]) & 0xff);
		
		// The buffer is sized exactly, and array() returns the whole backing array, so flip does
		// not change the result. Big-endian order makes port 8080 end the frame with 1F 90.
		ByteBuffer buffer = ByteBuffer.allocate(dada.length+6);
		buffer.put(dada);
		buffer.put(ipadr);
		buffer.putShort(port);
		buffer.flip();
		
		return buffer.array();
		
	}
	/** 
	 * 设备识别码 + wifi名称加密方式 + wifi名称长度 + 密码长度 + wifi名称内容 +密码字节数组	
	 * */
	public static byte[] buildWifiInfoBytes(Activity activity,String did,String ssid,String ssidPwd,byte ssidSecType)
	{
		int _ssidPwdLen = 0;
		
		if(ssidPwd != null)
		{
			_ssidPwdLen = ssidPwd.length();
		}
		// The layout is 8 id bytes, a type byte, an SSID length byte, a password length byte, then
		// the SSID bytes and the password bytes. SSID "home" with password "12345678" makes 8 + 3
		// + 4 + 8 = 23 bytes.
		byte[] wifiInfo = new byte[8 + 2 + 1 + ssid.getBytes().length + _ssidPwdLen];
		byte[] deviceId = did.getBytes();//识别码，固定取前8个字节
		
		// did must encode to at least 8 bytes, or arraycopy throws IndexOutOfBoundsException.
		System.arraycopy(deviceId, 0, wifiInfo, 0, 8);//设备识别码
		int _ssidSecType = getSsidSecurityType(activity, ssid);//接入方式，

		// The caller's ssidSecType goes in the high nibble and the scanned mode in the low nibble.
		// So 1 with a WPA2 network (mode 4) gives 0x14.
		wifiInfo[8] = (byte) (ssidSecType<<4|(byte)_ssidSecType);
				

		wifiInfo[9] = (byte)ssid.getBytes().length;//接入点名称长度
		wifiInfo[10] = (byte)_ssidPwdLen;//密码长度
		System.arraycopy(ssid.getBytes(), 0, wifiInfo, 11, ssid.getBytes().length);//接入点名称

		
		if(ssidPwd != null)
		{
			// The password is copied flush against the end of the array, right after the SSID.
			System.arraycopy(ssidPwd.getBytes(), 0, wifiInfo, wifiInfo.length-_ssidPwdLen, _ssidPwdLen);//密码
		}
		
		return wifiInfo;
	}
	

	    public static String getScanCapabilities(Context context, String ssid) {
	        WifiManager wifiManager = (WifiManager) context
	                .getSystemService(Context.WIFI_SERVICE);
	        List<ScanResult> scanResults = wifiManager.getScanResults();
	        // Returns the capabilities of the first cached scan result whose SSID equals ssid
	        // exactly. Returns null when no result matches.
	        for (ScanResult result : scanResults) {
	            if (!TextUtils.isEmpty(result.SSID) && result.SSID.equals(ssid)) {
	                return result.capabilities;
	            }
	        }
	        return null;
	    }

	    public static String randomId(){
	    	return ModuleUtil.randomAlphanumeric(8);
	    }

	    public static int randomSmallInt(){
	    	return ModuleUtil.randomInt(5);
	    }
	    
	    public static String getWifiIpAddress(Context context) {
	        WifiManager wifiManager = (WifiManager) context
	                .getSystemService(Context.WIFI_SERVICE);
	        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
	        // The first octet sits in the lowest byte, so 0x1401A8C0 prints as 192.168.1.20.
	        long ipAddress = dhcpInfo.ipAddress;
	        StringBuffer sb = new StringBuffer();
	         sb.append(String.valueOf((int) (ipAddress & 0xff)));
	         sb.append('.');
	         sb.append(String.valueOf((int) ((ipAddress >> 8) & 0xff)));
	         sb.append('.');
	         sb.append(String.valueOf((int) ((ipAddress >> 16) & 0xff)));
	         sb.append('.');
	         sb.append(String.valueOf((int) ((ipAddress >> 24) & 0xff)));
	         String wifiIp = sb.toString();
	         if(TextUtils.isEmpty(wifiIp) || wifiIp.equalsIgnoreCase("0.0.0.0")){
	        	 wifiIp = getLocalIpAddress();
	        	 if (!TextUtils.isEmpty(wifiIp)){
	        		 return wifiIp;
	        	 }
	         }
	        return sb.toString();
	        
	    }
	    
	    //获取机器IP（取最后一个网络接口上第一个非回环IPv4地址）
	    public static String getLocalIpAddress() { 
	        String localIp = null;
	        try { 
	            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
	                NetworkInterface networkInterface = en.nextElement(); 
	                for (Enumeration<InetAddress> enAddress = networkInterface.getInetAddresses(); enAddress.hasMoreElements();) { 
	                    InetAddress inetAddress = enAddress.nextElement(); 
	                    if (inetAddress instanceof Inet6Address) {
	                      continue;
	                    }
	                    // The break leaves only the inner loop, so later interfaces overwrite
	                    // localIp. The result is the first non-loopback IPv4 address of the last
	                    // interface that has one.
	                    if (!"127.0.0.1".equals(inetAddress.getHostAddress())) { 
	                        localIp = inetAddress.getHostAddress(); 
	                        break;
	                    } 
	                } 
	            } 
	         } 
	         catch (SocketException e) { 
	            // The error is printed, and whatever was found so far is returned, which may be
	            // null.
	            e.printStackTrace(); 
	            
	         } 
	         
	        return localIp; 
	     }
	    
	    public static int randomInt(int length){
	    	Random random = new Random();
	    	// Returns 0 to length - 1, so randomSmallInt yields 0 to 4. A non-positive length
	    	// makes nextInt throw IllegalArgumentException.
	    	int randNo = random.nextInt(length);
	    	
	    	return randNo;
	    }

	    public static String randomAlphanumeric(int length){
	    	String base	="abcdefghijklmnopqrstuvwxyz0123456789";
		    Random random=new Random();    
		    StringBuffer buffer=new StringBuffer();    
		      
		    for(int i=0;i<length;i++){    
		         // Each character is drawn uniformly from 36 lowercase letters and digits.
		         int number=random.nextInt(base.length());    
		         buffer.append(base.charAt(number));    
		    }  
		    
		    return buffer.toString();
	    }

	    /**
	     * The checks run in order. Any WEP gives 1. Otherwise WPA gives 4 if WPA2 is also present,
	     * else 2. Anything else gives 0. So "[WPA2-PSK-CCMP]" gives 4 and "[WPA-PSK-TKIP]" gives
	     * 2.
	     */
	    public static int parseSecurityMode(String capabilities) {
	        int mode = 0;
	        if (capabilities != null) {
	            if (capabilities.toUpperCase().contains("WEP")) {
	                mode = 1;
	            } else if (capabilities.toUpperCase().contains("WPA")) {
	                if (capabilities.toUpperCase().contains("WPA2")) {
	                    mode = 4;
	                } else {
	                    mode = 2;
	                }
	            } else if (capabilities.toUpperCase().contains("WPA2")) {
	                mode = 3;
	            } else {
	                mode = 0;
	            }
	        }
	        return mode;
	    }
	    
	    /**
	     * Runs the same ordered checks as parseSecurityMode and returns 1, 2, 4 or 0 in the same
	     * cases.
	     */
	    public static int parseSecurityModeWpa2(String capabilities) {
	        int mode = 0;
	        if (capabilities != null) {
	            if (capabilities.toUpperCase().contains("WEP")) {
	                mode = 1;
	            } else if (capabilities.toUpperCase().contains("WPA")) {
	                if (capabilities.toUpperCase().contains("WPA2")) {
	                    mode = 4;
	                } else {
	                    mode = 2;
	                }
	            } else if (capabilities.toUpperCase().contains("WPA2")) {
	                mode = 4;
	            } else {
	                mode = 0;
	            }
	        }
	        return mode;
	    }

	    public static int getSsidSecurityType(Context context, String ssid) {
	        String capabilities = getScanCapabilities(context, ssid);
	        // An SSID missing from the scan results maps to 0, the same as an open network.
	        if (TextUtils.isEmpty(capabilities)) {
	            return 0;
	        }
	        int securityType = parseSecurityMode(capabilities);

	        return securityType;

	    }
	    /**
	     * Only a 200 response counts as reachable. Redirects are not followed, so a 3xx reply
	     * gives false. Any exception, such as a malformed URL or a timeout, also gives false.
	     * timeOut is in milliseconds and applies separately to connecting and to reading.
	     */
	    public static boolean isUrlReachable(int timeOut,String url)
		{
			boolean isReach = false;
			HttpURLConnection huc = null;
			 
			try
			{
				
				URL _url = new URL(url);
				
				huc = (HttpURLConnection) _url.openConnection();
				huc.setRequestMethod("GET");
				huc.setInstanceFollowRedirects(false);
				huc.setConnectTimeout(timeOut);
				huc.setReadTimeout(timeOut);
				huc.setUseCaches(false);

				huc.connect();
				int resCode = huc.getResponseCode();
				
				// 可能发生异常 Network is unreachable
				if(resCode == HttpURLConnection.HTTP_OK)
					isReach = true;
				else
					isReach = false;
				
			}catch(Exception e)
			{
				isReach = false;
			}finally
			{
				if(huc != null)
					huc.disconnect();
			}
				
			return isReach;
		}
	    
	    /**
	     * Runs the same probe as isUrlReachable against a fixed HTTPS address.
	     */
	    public static boolean isBaiduReachable(int timeOut)
		{
			boolean isReach = false;
			HttpURLConnection huc = null;
			 
			try
			{
				
				URL url = new URL("https://www.baidu.com");
				
				huc = (HttpURLConnection) url.openConnection();
				huc.setRequestMethod("GET");
				huc.setInstanceFollowRedirects(false);
				huc.setConnectTimeout(timeOut);
				huc.setReadTimeout(timeOut);
				huc.setUseCaches(false);

				huc.connect();
				int resCode = huc.getResponseCode();
				
				// 可能发生异常 Network is unreachable
				if(resCode == HttpURLConnection.HTTP_OK)
					isReach = true;
				else
					isReach = false;
				
			}catch(Exception e)
			{
				isReach = false;
			}finally
			{
				if(huc != null)
					huc.disconnect();
			}
				
			return isReach;
		}
}
