/*
 * Serializable holder for one datagram: payload bytes, their length, sender IP text, local port
 * and a command value, plus a timestamp taken when the object is created.
 */
package com.meltezo.ikecin.udp.bean;

import java.io.Serializable;
import java.util.Arrays;

public class PacketBuffer implements Serializable {
    private byte[] data;
    /**
     * length is stored apart from data and is not checked against it; the receive thread sets both
     * from the same packet length.
     */
    private int length;
    private String ip;
    private int port;
    /**
     * Has no setter, so it records when this object was built, not when the datagram arrived.
     */
    private long timestamp = System.currentTimeMillis();
    private short command;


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
        this.data = data;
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
     * Leaves out timestamp and command, and prints each data byte as a signed decimal.
     */
    @Override
    public String toString() {
        return "PacketBuffer{" +
                "data=" + Arrays.toString(data) +
                ", length=" + length +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
