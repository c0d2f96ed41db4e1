package com.calsalio.udp.wifi.model;

import com.calsalio.udp.wifi.utils.ByteUtils;

import java.io.Serializable;

/**
 * One UDP frame, both as bytes ({@link #getData()}) and as its parts: header
 * ({@link #getDeviceInfo()}), body and, once a protocol decoded it, the body as JSON.
 * {@code PacketUtils.pack} turns the parts into data; {@code PacketUtils.parse} does the reverse.
 */
public class PacketModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte packetStart = UdpDeviceDataBean.LEGACY_PROTOCOL_START;
    private byte[] data;
    private byte[] body;
    private String json;
    private UdpDeviceDataBean deviceInfo;
    private String ip;
    private int port;

    public byte getPacketStart() {
        return deviceInfo != null ? deviceInfo.getPacketStart() : packetStart;
    }

    public void setPacketStart(byte packetStart) {
        this.packetStart = packetStart;
        if (deviceInfo != null) {
            deviceInfo.setPacketStart(packetStart);
        }
    }

    /** The raw frame. */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public UdpDeviceDataBean getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(UdpDeviceDataBean deviceInfo) {
        this.deviceInfo = deviceInfo;
        if (deviceInfo != null) {
            this.packetStart = deviceInfo.getPacketStart();
        }
    }

    /** The frame's command; 0 before a header is known. */
    public short getCommand() {
        return deviceInfo == null ? 0 : deviceInfo.getCommandType();
    }

    public String getMacAddr() {
        return deviceInfo == null ? null : deviceInfo.getDeviceMac();
    }

    public int getProtocolVersion() {
        return deviceInfo == null ? 0 : deviceInfo.getProtocolVersion();
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
        if (deviceInfo != null) {
            deviceInfo.setIp(ip);
        }
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
        if (deviceInfo != null) {
            deviceInfo.setPort(port);
        }
    }

    @Override
    public String toString() {
        return "PacketModel{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                ", command=" + String.format("%04X", getCommand() & 0xffff) +
                ", mac=" + getMacAddr() +
                ", body=" + ByteUtils.toHexString(body) +
                ", json=" + json +
                '}';
    }
}
