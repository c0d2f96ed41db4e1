/*
 * Adds a header byte array to CmdInfo, copied on both set and get; BluetoothDeviceManager builds
 * these for its read helpers.
 */
package com.calsalio.bluetoothoperate.mode;

import com.calsalio.bluetoothbase.callback.OnDisplayChangeListener;

public class HetOpenPlatformCmdInfo extends CmdInfo {

    private byte[] header;

    public HetOpenPlatformCmdInfo() {
    }

    public HetOpenPlatformCmdInfo(OnDisplayChangeListener callback) {
        super(callback);
    }

    /**
     * Throws NullPointerException until setHeader has been called.
     */
    public byte[] getHeader() {
        return header.clone();
    }

    @Override
    public HetOpenPlatformCmdInfo clone() {
        HetOpenPlatformCmdInfo cmdInfo = (HetOpenPlatformCmdInfo) super.clone();
        return cmdInfo;
    }

    public void setHeader(byte[] header) {
        this.header = header.clone();
    }
}
