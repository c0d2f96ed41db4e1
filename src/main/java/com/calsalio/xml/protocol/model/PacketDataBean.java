/*
 * Mutable carrier of one packet through encode or decode: device identity, command, data version
 * and payload, with the outcome recorded in code and errMsg. json holds the text to encode or the
 * decoded result, and body holds the raw bytes. There are only plain accessors, with no
 * validation.
 */
package com.calsalio.xml.protocol.model;

import java.io.Serializable;

/**
 * One packet to or from a device for the protocol coder: the device it concerns (type, subtype,
 * MAC), the command and data version, and either the JSON to encode or the raw body to decode.
 */
public class PacketDataBean implements Serializable {

    private static final long serialVersionUID = 6011356027046185213L;

    private String deviceId;
    private String deviceMac;
    /**
     * Java short and byte are signed, so a type or command above 0x7FFF, or a subtype above 0x7F,
     * reads back negative; masking with 0xFFFF or 0xFF gives the unsigned value.
     */
    private short deviceType;
    private byte deviceSubType;
    private short command;
    private int dataVersion;
    private String json;
    private byte[] body;
    /**
     * Starts at 0 like any int field, which getCode treats as success, so a new bean reads as
     * successful until a code is set.
     */
    private int code;
    private String errMsg;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /** The JSON a decode produced, or the JSON to encode. */
    public String getJsonData() {
        // Returns the same field as getJson; there is no separate decoded-data field.
        return json;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        // Stores the caller's array itself, so later changes to that array show in this bean.
        this.body = body;
    }

    /** 0 when the last encode or decode of this packet worked, otherwise an error code. */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        // Leaves out deviceId, body, code and errMsg.
        return "PacketDataBean{deviceMac='" + deviceMac + "', deviceType=" + deviceType + ", deviceSubType="
                + deviceSubType + ", command=" + command + ", dataVersion=" + dataVersion + ", json='" + json + "'}";
    }
}
