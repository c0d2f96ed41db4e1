/*
 * Carries one decoded QR result: an int command code, a data object whose type depends on that
 * code, and an optional raw QR string.
 */
package com.calsalio.bind.sdk.qrcode.bean;

import java.io.Serializable;

public class HeTQrResultBean implements Serializable {

    /**
     * 指令类型
     * 0: 路径形式的设备二维码，data = DevProductBean
     * 1: 带param参数的链接，data = QrCodeBean
     * 2: 69开头的13位短码，data = 二维码字符串
     */
    private int command;
    /**
     * Holds a DevProductBean, a QrCodeBean or a String, so readers must check command before
     * casting.
     */
    private Object data;
    private String qrCode;

    public int getCommand() {
        return command;
    }

    public Object getData() {
        return data;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Leaves qrCode null; only setQrCode fills it.
     */
    public HeTQrResultBean(int command, Object data) {
        super();
        this.command = command;
        this.data = data;
    }

    public HeTQrResultBean() {
        super();
    }

}
