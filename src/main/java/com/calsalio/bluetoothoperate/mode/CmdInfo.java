/*
 * Describes one queued BLE operation: target MAC, command number, callback, payload, and
 * bookkeeping such as retry count, timestamp and a block flag. BluetoothDeviceManager validates it
 * with checkRead or checkWrite, sets isWrite, queues it and later hands it to the device's readCmd
 * or writeCmd. Connect errors are reported through its callback and receivePacket.
 */
package com.calsalio.bluetoothoperate.mode;

import com.calsalio.bluetoothbase.callback.OnDisplayChangeListener;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 蓝牙队列发送或读数据操作队列包装类
 */
public class CmdInfo implements Cloneable {
    // 发送的蓝牙目标设备地址
    private String mac;
    // 设置发送的数据
    private byte[] rawData;
    // 发送的参数
    private Object sendParameter;
    // 要接受的返回包
    private Object receivePacket;
    // 数据指令放入蓝牙队列的时间戳
    private long when = System.currentTimeMillis();
    // 尝试重试的次数
    private int retry = 0;
    // 是否阻塞
    private AtomicBoolean blockState = new AtomicBoolean(false);
    // ble设备返回数据类型
    private DataType dataType;
    // 指令
    private int cmd = 0;
    // 发送数据超时时间
    private int limitTime;
    // 回调接口
    private OnDisplayChangeListener callback;

    // true -> 发送  false -> 读取
    private boolean isWrite = true;

    /**
     * Leaves callback null, so checkRead and checkWrite throw until setCallback is called.
     */
    public CmdInfo() {
    }

    public CmdInfo(OnDisplayChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "CmdInfo{" +
                "mac='" + mac + '\'' +
                ", bleTaskCallback=" + callback +
                ", rawData=" + Arrays.toString(rawData) +
                ", sendParameter=" + sendParameter +
                ", receivePacket=" + receivePacket +
                ", when=" + when +
                ", retry=" + retry +
                ", isBlock=" + blockState +
                ", dataType=" + dataType +
                ", cmd=" + cmd +
                ", limitTime=" + limitTime +
                ", isWrite=" + isWrite +
                '}';
    }

    /**
     * A separate type from DataInfo.DataType, and the only one of the two with
     * SEND_WITHOUT_RESPONSE.
     */
    public enum DataType {
        SEND, SEND_WITHOUT_RESPONSE, RECEIVE, FEEDBACK
    }

    /**
     * Throws NullPointerException for a missing mac or callback, and also for cmd 0, which counts
     * as unassigned.
     */
    public void checkRead() {
        Objects.requireNonNull(mac, "mac address in CmdInfo can`t be null!");

        if(cmd==0) {
            throw new NullPointerException("cmd in CmdInfo should be assigned!");
        }

        Objects.requireNonNull(callback, "callback in CmdInfo can`t be null!");
    }

    /**
     * Looser than checkRead: cmd may stay 0 for a write.
     */
    public void checkWrite() {
        Objects.requireNonNull(mac, "mac address in CmdInfo can`t be null!");

        Objects.requireNonNull(callback, "callback in CmdInfo can`t be null!");
     }

    @Override
    public CmdInfo clone() {
        CmdInfo cmd = null;
        try {
            cmd = (CmdInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cmd;
    }

    public OnDisplayChangeListener getCallback() {
        return callback;
    }

    public int getCmd() {
        return cmd;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * Returns the same object as getBlockStateRef; setBlockState replaces it, which ends any
     * sharing with a clone.
     */
    public AtomicBoolean getBlockState() {
        return blockState;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Returns a copy, so callers cannot change the stored bytes, or null when nothing was set.
     */
    public byte[] getRawData() {
        return rawData==null?null:rawData.clone();
    }

    public Object getReceivePacket() {
        return receivePacket;
    }

    public int getRetry() {
        return retry;
    }

    public Object getSendParameter() {
        return sendParameter;
    }

    /**
     * Stamped when the object is constructed rather than when it is queued; setWhen overrides it.
     */
    public long getWhen() {
        return when;
    }

    public AtomicBoolean getBlockStateRef() {
        return blockState;
    }

    /**
     * Defaults to true; addReadCommand and addWriteCommand overwrite it, and the handler chooses
     * readCmd or writeCmd by it.
     */
    public boolean isWrite() {
        return isWrite;
    }

    public void setCallback(OnDisplayChangeListener bleTaskCallback) {
        this.callback = bleTaskCallback;
    }

    public void setBlock(boolean block) {
        blockState.set(block);
    }

    /**
     * setCmd, setMac, setReceivePacket and setSendParameter return this, so the manager can build
     * a command in one expression.
     */
    public CmdInfo setCmd(int cmd) {
        this.cmd = cmd;
        return this;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public void setBlockState(AtomicBoolean isBlock) {
        this.blockState = isBlock;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public CmdInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    /**
     * Stores a copy; a null argument throws NullPointerException.
     */
    public void setRawData(byte[] rawData) {
        this.rawData = rawData.clone();
    }

    public CmdInfo setReceivePacket(Object receivePacket) {
        this.receivePacket = receivePacket;
        return this;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public CmdInfo setSendParameter(Object sendParameter) {
        this.sendParameter = sendParameter;
        return this;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public void setWrite(boolean write) {
        isWrite = write;
    }

}
