/*
 * Serializable result of a QR decode that pairs an int command with an untyped payload. The
 * payload's class depends on the command, so callers must check the command before casting data.
 */
package com.calsalio.bind.logic.sdk.qr.bean;

import java.io.Serializable;

/**
 * Description : 二维码tab新实体类
 */
public class HeTQrResultBean implements Serializable {
    // command为0：数据为DeviceProductBean；command为1：数据为QrCodeBean；command为2：数据为条码字符串

    private int command;
    /**
     * Held as Object, so a wrong cast only shows up as a ClassCastException at the caller.
     */
    private Object data;

    public HeTQrResultBean() {
    }

    public int getCommand() {
        return command;
    }

    public Object getData() {
        return data;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public HeTQrResultBean(int command, Object data) {
        this.command = command;
        this.data = data;
    }
}
