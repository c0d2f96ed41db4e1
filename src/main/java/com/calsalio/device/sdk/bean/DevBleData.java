/*
 * Pairs an integer command code with a payload of any type T as one Bluetooth command message. The
 * no-argument constructor leaves cmd at 0 and data null, and toString prints both.
 */
package com.calsalio.device.sdk.bean;

import java.io.Serializable;

/**
 * @desc 最原生的蓝牙指令数据
 */
public class DevBleData<T> implements Serializable{
    private int cmd;
    private T data;

    public DevBleData() {
    }

    public DevBleData(int cmd, T data) {
        this.cmd = cmd;
        this.data = data;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DevBleData{" +
                "cmd=" + cmd +
                ", data=" + data +
                '}';
    }
}
