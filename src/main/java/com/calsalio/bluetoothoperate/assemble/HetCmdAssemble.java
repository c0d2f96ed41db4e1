/*
 * Builds one frame of the newer Bluetooth command protocol: header byte, 2-byte length, protocol
 * version, 2-byte command, optional data, then a trailing checksum over every byte after the
 * header. Setters, reached directly or through the nested Builder, store the fields.
 * assembleCommand then writes them in that order into a ByteBuffer sized exactly to the frame.
 */
package com.calsalio.bluetoothoperate.assemble;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant;
import com.calsalio.bluetoothoperate.listener.IHetCmdAssemble;
import com.calsalio.bluetoothoperate.utils.CRCUtil;

import java.nio.ByteBuffer;

/**
 * description :通用蓝牙指令组装
 */
public class HetCmdAssemble extends BaseCmdAssemble implements IHetCmdAssemble {

  private byte header = HetCmdConstant.HEADER;
  private byte[] dataLength;                              //数据长度
  private byte protocolVersion = HetCmdConstant.VERSION;  //协议版本
  /**
   * Expected to hold 2 bytes; when never set, assembleCommand writes two zero bytes in its place,
   * and a null passed to setCommandFlag keeps any earlier value.
   */
  private byte[] commandFlag;                             //指令(2byte)

  @Override
  public byte[] assembleCommand() {
    int packetSize = 7;//包长度。除去数据段，长度是固定的,7个字节：包头(1个字节)+数据长度(2个字节)+校验码(1个字节)+协议版本号(1个字节)+cmd(2个字节)
    if (data != null) {
      packetSize += data.length;
      // The length field is the data length plus 4, written as 2 bytes; with 3 data bytes
      // packetSize is 10 and the field encodes 7.
      dataLength = ConvertUtil.intToBytes(data.length + 4, 2);
    } else {
      dataLength = ConvertUtil.intToBytes(4, 2);
    }
    ByteBuffer buffer = ByteBuffer.allocate(packetSize);
    buffer.put(header);
    buffer.put(dataLength);
    buffer.put(protocolVersion);

    if (commandFlag != null) {
      buffer.put(commandFlag);
    } else {
      buffer.put(new byte[2]);
    }
    if (data != null) {
      buffer.put(data);
    } else {
      buffer.put(new byte[]{});
    }
    // 校验码覆盖包头之后、校验码之前的全部字节
    byte[] dataBuffer = new byte[packetSize - 2];
    // At this point packetSize - 1 bytes are written, so copying packetSize - 2 bytes from index 1
    // takes every byte except the header; for the 10-byte frame above that is indices 1 to 8, and
    // the checksum then fills index 9.
    System.arraycopy(buffer.array(), 1, dataBuffer, 0, dataBuffer.length);
    checksum = CRCUtil.calcCrc(dataBuffer);
    buffer.put(checksum);
    return buffer.array();
  }

  @Override
  public void setCommandFlag(byte[] flag) {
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

    /**
     * Each Builder owns one assembler, so values it sets stay in place across repeated build
     * calls.
     */
    private IHetCmdAssemble assembler = new HetCmdAssemble();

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

    public Builder protocolVersion(byte protocolVersion) {
      assembler.setProtocolVersion(protocolVersion);
      return this;
    }
  }
}
