/*
 * Builds firmware (OTA) frames as big-endian bytes and computes the CRC-16 used with them. A Frame
 * holds a Head, a payload and one or two checksums. Frame.toBytes writes the start byte, then
 * Head.toBytes, the payload and the checksums, in that order. computeCrc16 gives a finished
 * checksum in one pass. updateCrc16 returns the raw register so it can be carried across chunks,
 * and computeCrc16_test continues from a given register and applies the final inversion.
 */
package com.zalrivia.library.ble.zalrivia.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class FirmwareProtocol {

	/**
	 * 固件数据帧
	 */
	public static class Frame {
		public Head head;
		byte[] body;
		int     bodyLength;
		short crc;
		short extraCrc;
		
    	/**
    	 * head.len is payloadLen cast to short, so a length above 32767 wraps.
    	 */
    	public Frame(short pcVersion, short cmd, byte[] payload, int payloadLen, short lastCRC, short crc){
    		this.head = new Head();
    		this.head.pcVersion = pcVersion;
    		this.head.cmd = cmd;
    		this.head.len = (short)payloadLen;
    		
    		this.body = payload;
    		this.bodyLength = payloadLen;
    		
    		// lastCRC is always written; the value in the crc argument is written only when it is
    		// not -1.
    		this.crc = lastCRC;
    		this.extraCrc = crc;
    	}
    	
    	public  byte[] toBytes() throws Exception {   
    		ByteArrayOutputStream bos = new ByteArrayOutputStream();   
    	    DataOutputStream dos = new DataOutputStream(bos);   
    		    
    	    // Head.toBytes leaves out the start byte, so it is written here first. The header adds
    	    // 9 more bytes, so a 20-byte payload gives 1+9+20+2 = 32 bytes, or 34 with the second
    	    // checksum.
    	    dos.writeByte(head.start);
    	    dos.write(head.toBytes());   
    	    dos.write(body, 0, bodyLength);   
    	    dos.writeShort(crc);
    	    // -1 表示不写入第二个校验值
    	    if(extraCrc != -1) {
    	    	dos.writeShort(extraCrc);
    	    }
    		
    	    byte[] bytes = bos.toByteArray();   
    	    bos.close();   
    	    dos.close();   
    		   
    	    return bytes;   
    	}  
	}
	
	public static class Head {
	    public byte start = (byte) 0xF2;              //开始标示
	    public byte extMark = 0x03;            //扩展标示
	    public byte versionMark = 0x01;          //版本标示
	    public short pcVersion = 0;
	    public short cmd = 0;
	    public byte macCount = 0;
	    public short len = 0;

	    public byte[] toBytes() throws Exception {   
    		ByteArrayOutputStream bos = new ByteArrayOutputStream();   
    	    DataOutputStream dos = new DataOutputStream(bos);   
    		
    		// versionMark is written before extMark, the reverse of the order in which the fields
    		// are declared.
    		dos.writeByte(versionMark);
    	    dos.writeByte(extMark);
    	    dos.writeShort(pcVersion);   
    	    dos.writeShort(cmd);   
    	    dos.writeByte(macCount);   
    	    dos.writeShort(len);   

    	    byte[] b = bos.toByteArray();   
    	    bos.close();   
    	    dos.close();   
    		   
    	    return b;   
    	}  
	}
	
	
	
	
	/**
	 * Reflected CRC-16 with polynomial 0x8408, start value 0xFFFF and a final inversion. Only the
	 * first paramInt bytes are read, so paramInt must not exceed the array length. paramInt 0
	 * returns 0xFFFF ^ 0xFFFF = 0.
	 */
	public static short computeCrc16(byte[] paramArrayOfByte,long paramInt) {
        int i = 65535;
        int k = 0;
        while (k < paramInt){
        	
        	i ^= paramArrayOfByte[k] & 0xFF;
        	k++;

        	int j = 0;
        	
        	while (j < 8){
        		// Shifting right and XORing with 0x8408 processes the low bit first, and keeps i
        		// within 16 bits.
        		if ((i & 0x1) != 0)
        			i = i >> 1 ^ 0x8408;
        		else
        			i >>= 1;
        		j++;
        	}
    	}
        
        // & binds before ^, so this evaluates to i ^ 0xFFFF: the low 16 bits of the register,
        // inverted.
        return (short)(i ^ 0xFFFFFFFF & 0xFFFF);
    }
	/**
	 * Same loop without the final inversion, so the result can be passed back in as i for the next
	 * chunk.
	 */
	public static int updateCrc16(int i, byte[] paramArrayOfByte,long paramInt) {
        int k = 0;
        while (k < paramInt){
        	
        	i ^= paramArrayOfByte[k] & 0xFF;
        	k++;

        	int j = 0;
        	
        	while (j < 8){
        		if ((i & 0x1) != 0)
        			i = i >> 1 ^ 0x8408;
        		else
        			i >>= 1;
        		j++;
        	}
    	}
        
        return i;
    }
	public static short computeCrc16_test(int i, byte[] paramArrayOfByte,long paramInt) {
        int k = 0;
        while (k < paramInt){
        	
        	i ^= paramArrayOfByte[k] & 0xFF;
        	k++;

        	int j = 0;
        	
        	while (j < 8){
        		if ((i & 0x1) != 0)
        			i = i >> 1 ^ 0x8408;
        		else
        			i >>= 1;
        		j++;
        	}
    	}
        
        return (short)(i ^ 0xFFFFFFFF & 0xFFFF);
    }
	
    /**
     * Big-endian split: b[0] is the high byte, e.g. 0x1234 gives {0x12, 0x34}.
     */
    public static byte[] shortToBytes(short s) {
    	int value = s;
        byte[] b = new byte[2];
        for (int i = 0; i < 2; i++) {
            int offset = (b.length - 1 - i) * 8;
            b[i] = new Integer((value >>> offset) & 0xFF).byteValue();
        }
        return b;
    }
}
