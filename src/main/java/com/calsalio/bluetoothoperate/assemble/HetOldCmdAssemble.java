/*
 * Builds one frame of the older Bluetooth command protocol: start byte, two fixed zero bytes
 * around the firmware version, protocol version, encryption type, 2-byte command, device ID, time
 * zone, GMT time, 2-byte length, optional data and an end byte. Fields keep their defaults unless
 * changed through the setters or the nested Builder. assembleCommand writes them in that order
 * into a ByteBuffer sized to the frame and logs the finished bytes as hex.
 */
package com.calsalio.bluetoothoperate.assemble;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant.HetOldCmdConstant;
import com.calsalio.bluetoothoperate.listener.IHetCmdAssemble;
import com.calsalio.log.Logc;

import java.nio.ByteBuffer;

/**
 * description :旧版通用蓝牙指令组装
 */
public class HetOldCmdAssemble extends BaseCmdAssemble implements IHetCmdAssemble {

  private byte head = HetOldCmdConstant.HEADER;
  private byte[] dataLength;              //数据长度
  private byte firmwareVersion = 0;       //蓝牙固件版本标识
  private byte protocolVersion = HetOldCmdConstant.VERSION; //协议版本标识
  private byte encryptType = 0;           //数据加密类型
  private byte[] commandFlag;             //指令
  private byte[] deviceId;                //设备ID
  private byte timeZone = 0x14;           //时区
  private byte[] timeGMT;                 //GMT时间
  private byte endFlag = HetOldCmdConstant.TAIL;

  public void setFirmwareVersion(byte firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  @Override
  public byte[] assembleCommand() {
    // The 25 fixed bytes include deviceId and timeGMT, so those two arrays must together be 13
    // bytes long for the buffer to be filled exactly.
    int packetSize = 25;//包长度除去数据段，长度是固定的
    if (data != null) {
      packetSize += data.length;
      // Unlike the newer protocol, the length field holds the whole frame size; 5 data bytes give
      // a 30-byte frame whose field encodes 30.
      dataLength = ConvertUtil.intToBytes(packetSize, 2);
    } else {
      dataLength = ConvertUtil.intToBytes(25, 2);
    }

    ByteBuffer buffer = ByteBuffer.allocate(packetSize);
    buffer.put(head);
    buffer.put((byte) 0);
    buffer.put(firmwareVersion);
    buffer.put((byte) 0);
    buffer.put(protocolVersion);
    buffer.put(encryptType);
    if (commandFlag != null) {
      buffer.put(commandFlag);
    } else {
      buffer.put(new byte[2]);
    }
    // deviceId and timeGMT have no default, so both must be set before building; ByteBuffer.put
    // throws NullPointerException on a null array.
    buffer.put(deviceId);
    buffer.put(timeZone);
    buffer.put(timeGMT);
    buffer.put(dataLength);
    if (data != null) {
      buffer.put(data);
    } else {
      buffer.put(new byte[]{});
    }
    buffer.put(endFlag);
    Logc.log("send packet:" + HexUtil.toHexString(buffer.array()));
    return buffer.array();
  }

  public void setDeviceId(byte[] deviceId) {
    // Cloning keeps later changes to the caller's array out of the frame; a null argument throws
    // NullPointerException here, whereas setCommandFlag ignores null.
    this.deviceId = deviceId.clone();
  }

  public void setEncryptType(byte encryptType) {
    this.encryptType = encryptType;
  }

  public void setEndFlag(byte endFlag) {
    this.endFlag = endFlag;
  }

  public void setTimeGMT(byte[] timeGMT) {
    this.timeGMT = timeGMT.clone();
  }

  public void setTimeZone(byte timeZone) {
    this.timeZone = timeZone;
  }

  @Override
  public void setCommandFlag(byte[] flag) {
    // A null flag leaves any earlier command in place.
    if (flag != null) {
      commandFlag = flag.clone();
    }
  }

  @Override
  public void setDataLength(byte[] length) {
    if (length != null) {
      dataLength = length.clone();
    }
  }

  @Override
  public void setProtocolVersion(byte version) {
    protocolVersion = version;
  }

  public static class Builder {

    private HetOldCmdAssemble assembler = new HetOldCmdAssemble();

    public byte[] build() {
      return assembler.assembleCommand();
    }

    public Builder commandFlag(byte[] flag) {
      assembler.setCommandFlag(flag);
      return this;
    }

    public Builder data(byte[] data) {
      assembler.setData(data);
      return this;
    }

    public Builder deviceId(byte[] id) {
      assembler.setDeviceId(id);
      return this;
    }

    public Builder protocolVersion(byte protocolVersion) {
      assembler.setProtocolVersion(protocolVersion);
      return this;
    }

    public Builder timeGMT(byte[] gmt) {
      assembler.setTimeGMT(gmt);
      return this;
    }

    public Builder timeZone(byte timeZone) {
      assembler.setTimeZone(timeZone);
      return this;
    }
  }
}
