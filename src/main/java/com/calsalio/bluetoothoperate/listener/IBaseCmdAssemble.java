/*
 * Declares a command-frame builder that takes a start flag, data and check code, then returns the
 * assembled bytes from assembleCommand.
 */
package com.calsalio.bluetoothoperate.listener;

public interface IBaseCmdAssemble {

    public void setStartFlag(byte startFlag);

    public void setData(byte[] data);

    public void setCheckCode(byte byt);

    public byte[] assembleCommand();

}
