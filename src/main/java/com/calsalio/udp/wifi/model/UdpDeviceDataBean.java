package com.calsalio.udp.wifi.model;

import java.io.Serializable;

/**
 * The header fields of one UDP frame: who the device is (type, subtype, customer, MAC), which
 * protocol it speaks, the frame number and command, and where it was heard (ip, port).
 */
public class UdpDeviceDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Head byte of the open protocol; any other head is the legacy protocol. */
    public static final byte OPEN_PROTOCOL_START = (byte) 0x5A;
    /** Head byte of the legacy protocol. */
    public static final byte LEGACY_PROTOCOL_START = (byte) 0xF2;

    private byte packetStart = LEGACY_PROTOCOL_START;
    private byte protocolVersion;
    private short deviceType;
    private byte deviceSubType;
    private int customerId;
    private String deviceMac;
    private int frameSN;
    private short commandType;
    private String ip;
    private int port;

    public byte getPacketStart() {
        return packetStart;
    }

    public void setPacketStart(byte packetStart) {
        this.packetStart = packetStart;
    }

    public boolean isOpenProtocol() {
        return packetStart == OPEN_PROTOCOL_START;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /** Device type as an unsigned 16-bit number. */
    public int getDeviceType() {
        return deviceType & 0xffff;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    /** Device subtype as an unsigned byte. */
    public int getDeviceSubType() {
        return deviceSubType & 0xff;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    /** Upper-case hex MAC without separators, or null when the frame carried none. */
    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac == null ? null : deviceMac.replace(":", "").toUpperCase();
    }

    public int getFrameSN() {
        return frameSN;
    }

    public void setFrameSN(int frameSN) {
        this.frameSN = frameSN;
    }

    public short getCommandType() {
        return commandType;
    }

    public void setCommandType(short commandType) {
        this.commandType = commandType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return "UdpDeviceDataBean{" +
                "packetStart=" + String.format("%02X", packetStart & 0xff) +
                ", protocolVersion=" + protocolVersion +
                ", deviceType=" + getDeviceType() +
                ", deviceSubType=" + getDeviceSubType() +
                ", customerId=" + customerId +
                ", deviceMac='" + deviceMac + '\'' +
                ", frameSN=" + frameSN +
                ", commandType=" + String.format("%04X", commandType & 0xffff) +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
