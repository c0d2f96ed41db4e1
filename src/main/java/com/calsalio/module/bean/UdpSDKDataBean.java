/*
 * Carries one parsed UDP message: its short command, two byte arrays (data and body), a length,
 * the sender's ip and port, and the device MAC, type and subtype. Values are only stored and
 * returned; nothing here parses or checks them.
 */
package com.calsalio.module.bean;

import java.util.Arrays;

/**
 * 解析数据实体类
 */

public class UdpSDKDataBean {
    private short command;
    private byte[] data;
    private byte[] body;
    /**
     * length is set on its own and is not derived from, or checked against, data or body.
     */
    private int length;
    private String ip;
    private int port;
    private String devMac;
    private int deviceType;
    private int devSubType;

    public byte[] getBody() {
        return body;
    }

    public short getCommand() {
        return command;
    }

    public byte[] getData() {
        return data;
    }

    public String getDevMac() {
        return devMac;
    }

    public int getDevSubType() {
        return devSubType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getIp() {
        return ip;
    }

    public int getLength() {
        return length;
    }

    public int getPort() {
        return port;
    }

    /**
     * Stores the caller's array itself, not a copy, so later writes to that array show up here;
     * setData behaves the same way.
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public void setDevSubType(int devSubType) {
        this.devSubType = devSubType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Arrays.toString prints the array contents, and prints null for an array that was never set.
     */
    @Override
    public String toString() {
        return "UdpSDKDataBean{" +
                "command=" + command +
                ", data=" + Arrays.toString(data) +
                ", body=" + Arrays.toString(body) +
                ", length=" + length +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", devMac='" + devMac + '\'' +
                ", deviceType=" + deviceType +
                ", devSubType=" + devSubType +
                '}';
    }
}
