/*
 * Extends the base command builder with a protocol version, command flag bytes and data length
 * bytes for assembling a frame.
 */
package com.calsalio.bluetoothoperate.listener;

public interface IHetCmdAssemble extends IBaseCmdAssemble{

    public void setProtocolVersion(byte byt);
    /**
     * 指令标志
     */
    public void setCommandFlag(byte[] flag);

    /**
     * 设置数据的长度
     */
    public void setDataLength(byte[] length);
}
