/*
 * Models the fixed 24-byte header of the BLE command protocol and converts it to and from
 * big-endian bytes. createHead fills a header for an outgoing command with the start flag,
 * versions, time zone and current protocol time. toRequestByteArray serializes that header and
 * appends the end flag to form a request with no body. fromBytes parses the first 24 bytes of
 * received data. toBytes and fromBytes use the same field order, and getLength must match it.
 */
package com.zalrivia.library.ble.zalrivia.common;

import com.zalrivia.library.ble.android.util.CommonUtils;
import com.zalrivia.library.ble.zalrivia.util.BytesUtil;
import com.zalrivia.library.ble.zalrivia.util.TimeUtils;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class ProtocolHead implements Serializable{

    /**
     * Builds a header for a command with no body and terminal version 1. encryptType and mac keep
     * their zero defaults.
     */
    public static ProtocolHead createHead(int cmd){
        ProtocolHead head = new ProtocolHead();
        // setStartFlag returns void, so it is called separately from the setter chain below.
        head.setStartFlag(Const.START_FLAG);
        head.setTerminalVersion((short) 1)
                .setProtocolVersion((short) 1)
                .setCommand((short) cmd)
                .setTimeZone(CommonUtils.getTimeZoneHourOffset())
                .setProtocolTime(TimeUtils.getProtocolTimeBytes())
                .setBodyLength((short) 0)
        ;
        return head;
    }

	private static final long serialVersionUID = -228450643464310106L;
	
	/**
	 * The terms follow the toBytes field order: 1+2+2+1+2+6+1+7+2 = 24. Change this together with
	 * toBytes and fromBytes.
	 */
	public static int getLength(){
        return (
                +1
                        +2
                        +2
                        +1
                        +2
                        +6
                        +1
                        +7
                        +2
        );
    }
    private byte startFlag;
    private short terminalVersion = 0;
    private short protocolVersion = 0;
    private byte encryptType = 0;
    private short command = 0;
    /**
     * setMac copies into this array instead of replacing it, so toBytes always writes exactly 6
     * bytes here.
     */
    private byte[] mac = new byte[6];
    private byte timeZone;
    /**
     * Fixed at 7 bytes for the same reason as mac.
     */
    private byte[] protocolTime = new byte[7];
    private short bodyLength = 0;

    public ProtocolHead() {
    }

    /**
     * Returns null for null input or input shorter than 24 bytes. Bytes after the header are
     * ignored because the stream is limited to getLength() bytes.
     */
    public static ProtocolHead fromBytes(byte[] data) {
        if (data == null
                ) {
            return null;
        }
        if (data.length < getLength()) {
            return null;
        }
        ProtocolHead head = new ProtocolHead();
        ByteArrayInputStream bis = new ByteArrayInputStream(data, 0, getLength());   
        DataInputStream dis = new DataInputStream(bis);   
        try {
            head.setStartFlag(dis.readByte());
            head.setTerminalVersion(dis.readShort());
            head.setProtocolVersion(dis.readShort());
            head.setEncryptType(dis.readByte());
            head.setCommand(dis.readShort());
            // read fills the array in place. With 24 bytes available, ByteArrayInputStream
            // supplies all 6, so the fields that follow stay aligned.
            dis.read(head.getMac());
            head.setTimeZone(dis.readByte());
            dis.read(head.getProtocolTime());
            head.setBodyLength(dis.readShort());
        } catch (IOException e) {   
            e.printStackTrace();   
        }finally{
            try {
                bis.close();   
                dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }   
        }
        return head;
    }
    /**
     * Returns null for a null head. Otherwise it returns 25 bytes: the 24 header bytes followed by
     * END_FLAG. bodyLength is sent as it was set.
     */
    public static byte[] toRequestByteArray(ProtocolHead head) {
        if(head == null){
            return null;
        }
        byte[] ret = new byte[getLength()+1];
        byte[] bb = head.toBytes();

        System.arraycopy(bb, 0, ret, 0, ret.length - 1);
        ret[ret.length-1] = Const.END_FLAG;
        return ret;
    }
    public short getBodyLength() {
        return bodyLength;
    }
    
    public short getCommand() {
        return command;
    }
    public byte getEncryptType() {
        return encryptType;
    }
    public byte[] getMac() {
        return mac;
    }
    public byte[] getProtocolTime() {
        return protocolTime;
    }
    public short getProtocolVersion() {
        return protocolVersion;
    }

    public byte getStartFlag() {
        return startFlag;
    }

    public short getTerminalVersion() {
        return terminalVersion;
    }
    public byte getTimeZone() {
        return timeZone;
    }

    public ProtocolHead setBodyLength(short bodyLength) {
        this.bodyLength = bodyLength;
        return this;
    }

    public ProtocolHead setCommand(short i) {
        this.command = i;
        return this;
    }

    public ProtocolHead setEncryptType(byte encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    /**
     * Copies at most 6 bytes. Extra input bytes are cut off, and a shorter array leaves the
     * remaining bytes unchanged: 4 input bytes set mac[0] to mac[3] and keep mac[4] and mac[5]. A
     * null argument throws NullPointerException.
     */
    public ProtocolHead setMac(byte[] mac) {
        for(int i=0;i<this.mac.length;i++){
            if(mac.length >= i+1){
                this.mac[i] = mac[i];
            }
        }
        return this;
    }

    /**
     * Same copy rule as setMac, over 7 bytes.
     */
    public ProtocolHead setProtocolTime(byte[] protocolTime) {
        for(int i=0;i<this.protocolTime.length;i++){
            if(protocolTime.length >= i+1){
                this.protocolTime[i] = protocolTime[i];
            }
        }
        return this;
    }

    public ProtocolHead setProtocolVersion(short protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public void setStartFlag(byte startFlag) {
        this.startFlag = startFlag;
    }
    
    public ProtocolHead setTerminalVersion(short terminalVersion) {
        this.terminalVersion = terminalVersion;
        return this;
    }

    public ProtocolHead setTimeZone(byte timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    /**
     * Writes the fields big-endian, in header order, through BytesUtil. The result is always 24
     * bytes because mac and protocolTime keep their fixed sizes.
     */
    public byte[] toBytes(){
        BytesUtil bu = new BytesUtil();

        bu.writeByte(this.startFlag);
        bu.writeShort(this.terminalVersion);
        bu.writeShort(this.protocolVersion);
        bu.writeByte(this.encryptType);
        bu.writeShort(this.command);
        bu.writeBytes(this.mac);
        bu.writeByte(this.timeZone);
        bu.writeBytes(this.protocolTime);
        bu.writeShort(this.bodyLength);

        byte[] bb = bu.toByteArray();

        bu.close();
        return bb;
    }
    @Override
    public String toString() {
        // Gson writes the instance fields as JSON, with the byte arrays as arrays of numbers.
        return new Gson().toJson(this);
    }

    @Override
    public ProtocolHead clone() {
        ProtocolHead head = new ProtocolHead();
        head.setStartFlag(this.getStartFlag());

        head.setTerminalVersion(this.getTerminalVersion());

        head.setProtocolVersion(this.getProtocolVersion());

        head.setEncryptType(this.getEncryptType());

        head.setCommand(this.getCommand());

        System.arraycopy(this.getMac(), 0, head.getMac(), 0, this.getMac().length);

        head.setTimeZone(this.getTimeZone());

        System.arraycopy(this.getProtocolTime(), 0, head.getProtocolTime(), 0, this.getProtocolTime().length);

        head.setBodyLength(this.getBodyLength());
        return head;
    }

    /**
     * Same as createHead(int), except that toptCmd is stored as the terminal version.
     */
    public static ProtocolHead createHead(int cmd, short toptCmd){
        ProtocolHead head = new ProtocolHead();
        head.setStartFlag(Const.START_FLAG);
        head.setTerminalVersion(toptCmd)
                .setProtocolVersion((short) 1)
                .setCommand((short) cmd)
                .setTimeZone(CommonUtils.getTimeZoneHourOffset())
                .setProtocolTime(TimeUtils.getProtocolTimeBytes())
                .setBodyLength((short) 0)
        ;
        return head;
    }
}
