/*
 * Builds byte packets that join a payload with a dotted IPv4 address and a big-endian 16-bit port,
 * and checks IP strings and reads their last octet. buildPacket picks one of two layouts. The
 * first is payload, then address, then port. The second is address, then port, then payload, then
 * one trailing byte taken from the last octet of a second IP, which getBindLastByte validates
 * before parsing.
 */
package com.calsalio.module.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class ModuleCommand {
	
	/**
	 * 转换字符串形式的IP地址、端口到收发包的字节形式
	 * @param ip 目标主机字符串形式IP地址
	 * @param port 收发的短端口
	 * @param buf 发送的字节数据
	 * @return 包含指定字节数据、IP和端口 的 完整字节数据包
	 * @throws IOException
	 */
	public static byte[] encodeIpShortPacket(String ip, short port, byte[] buf) throws IOException {
		byte[] ipadr = new byte[4];
		String[] ips = ip.split("\\.");
		ipadr[0] = (byte)(Integer.parseInt(ips[0]) & 0xff);
		ipadr[1] = (byte)(Integer.parseInt(ips[1]) & 0xff);
		ipadr[2] = (byte)(Integer.parseInt(ips[2]) & 0xff);
		ipadr[3] = (byte)(Integer.parseInt(ips[3]) & 0xff);
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.write(buf);
		dos.write(ipadr);
		// writeShort emits the port high byte first, so 8080 appends 1F 90, and the packet is
		// buf.length + 6 bytes long.
		dos.writeShort(port);
		byte[] result = bos.toByteArray();
		bos.close();
		dos.close();
		return result;
	}
	
	/**
	 * 转换字符串形式的IP地址、端口到收发包的字节形式
	 * @param ip 目标主机字符串形式IP地址
	 * @param port 收发的短端口
	 * @param buf 发送的字节数据
	 * @return 包含指定字节数据、IP和端口 的 完整字节数据包
	 * @throws IOException
	 */
	public static byte[] encodeIpShortByte(String ip, short port, byte[] buf, byte locatonByte) throws NumberFormatException, IOException {
		byte[] ipadr = new byte[4];
		String[] ips = ip.split("\\.");
		ipadr[0] = (byte)(Integer.parseInt(ips[0]) & 0xff);
		ipadr[1] = (byte)(Integer.parseInt(ips[1]) & 0xff);
		ipadr[2] = (byte)(Integer.parseInt(ips[2]) & 0xff);
		ipadr[3] = (byte)(Integer.parseInt(ips[3]) & 0xff);
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		// Here the address and port lead and the location byte closes the packet, giving 4 + 2 +
		// buf.length + 1 bytes.
		dos.write(ipadr);
		dos.writeShort(port);
		dos.write(buf);
		dos.writeByte(locatonByte);
		byte[] result = bos.toByteArray();
		bos.close();
		dos.close();
		return result;
	}
	
	public static byte getBindLastByte(String ip){
		if(TextUtils.isEmpty(ip)){
			return 0;
		}
		// Empty input and input the pattern rejects both return 0, the same value a valid address
		// ending in .0 yields.
		if(!isValidIp(ip))return 0;
		
		
		byte val = getLastIpByte(ip.trim());
		Logc.debug("待绑定设备IP:"+ip+" lastByte="+val);
		
		return val;
	}
	
	public static byte getLastIpByte(String ip){
		byte[] byteIp = ipToBytes(ip);
		byte lastVal = byteIp.length >=4?byteIp[3]:0;
		return lastVal;
	}
	
	public static byte[] ipToBytes(String ip) {
        byte[] bytes = new byte[4];
        String[] ips = ip.split("\\.");
        for (int i = 0; i < ips.length; i++)
            bytes[i] = (byte) Integer.parseInt(ips[i]);
        return bytes;
    }
	
	
	public static boolean isValidIp(String ipAddress) {    
	       // The first octet must be 1 to 255 with no leading zero. The other octets take 0 to 255
	       // and also padded forms such as 05 or 007. Whitespace is not trimmed.
	       Pattern pattern = Pattern.compile("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$");   
	       if(ipAddress!=null && !ipAddress.equalsIgnoreCase("")){
	    	   return pattern.matcher(ipAddress).matches();   
	       }   
	       else{
	    	   return false;   
	       }
	 }
	
	/**
	 * content is encoded with the platform default charset. connectIp is read only in the long
	 * layout.
	 */
	public static byte[] buildPacket(String connectIp,String targetIp,short port,String content,boolean isShort) throws IOException{
		if(isShort){ 
			return encodeIpShortPacket(targetIp, port, content.getBytes());
		}else{
			return encodeIpShortByte(targetIp, port, content.getBytes(),ModuleCommand.getBindLastByte(connectIp));
		} 
	}
}
