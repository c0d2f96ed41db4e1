/*
 * Serializable holder for one raw packet exchanged with a device: its bytes, a separately set
 * length, the frame command, the peer ip and port, and the time the holder was created.
 */
package com.calsalio.udp.wifi.model;

import java.io.Serializable;
import java.util.Arrays;

public class PacketBuffer implements Serializable {

    //数据包byte
    private byte[] data;

    /**
     * 帧类型
     */
    private short command;

    //数据包长度
    private int length;

    //设备ip
    private String ip;

    //设备端口
    private int port;

    //时间戳
    private long timestamp;

    public PacketBuffer() {
        // timestamp is fixed here and has no setter.
        timestamp = System.currentTimeMillis();
    }

    public short getCommand() {
        return command;
    }

    public byte[] getData() {
        return data;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public void setData(byte[] data) {
        // The array reference is stored without copying, so later changes to the caller's array
        // show up here.
        this.data = data;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLength(int length) {
        // length is not checked against data.length and may differ from it.
        this.length = length;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        // command and timestamp are left out of this string form.
        return "PacketBuffer{" +
                "data=" + Arrays.toString(data) +
                ", length=" + length +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }


}
