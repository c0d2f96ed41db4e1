/*
 * Holds the start flag, payload and check code shared by frame builders. The payload is copied on
 * the way in and on the way out, so a caller's array and the stored array never alias.
 */
package com.calsalio.bluetoothoperate.assemble;

import com.calsalio.bluetoothoperate.listener.IBaseCmdAssemble;

/**
 * Common part of a BLE command frame: start flag, payload and check code. Subclasses lay out the
 * frame in {@link #assembleCommand()}.
 */
public abstract class BaseCmdAssemble implements IBaseCmdAssemble {

    protected byte startFlag;
    protected byte[] data;
    protected byte checksum;

    @Override
    public void setStartFlag(byte startFlag) {
        this.startFlag = startFlag;
    }

    @Override
    public void setData(byte[] data) {
        // Later edits to the caller's array do not change the frame; null stays null.
        this.data = data == null ? null : data.clone();
    }

    @Override
    public void setCheckCode(byte byt) {
        this.checksum = byt;
    }

    public byte[] getData() {
        return data == null ? null : data.clone();
    }

    public byte getCheckCode() {
        return checksum;
    }
}
