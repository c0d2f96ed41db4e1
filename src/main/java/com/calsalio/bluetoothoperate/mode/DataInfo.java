/*
 * Wraps bytes returned by a device together with their kind and a retry counter; the bytes are
 * copied on the way in and on the way out.
 */
package com.calsalio.bluetoothoperate.mode;

import java.util.Arrays;

/**
 * 设备返回的数据包装类
 */

public class DataInfo {

    private byte[] data;

    private DataType dataType;
    private int retry;

    public enum DataType {
        SEND, RECEIVE, FEEDBACK
    }

    /**
     * Counts down but never below 0: retry 2 becomes 1, then 0, then stays 0; a negative value set
     * through setRetry is left unchanged.
     */
    public void decrementRetry(){
        if (retry>0){
           retry-=1;
        }
    }

    /**
     * Throws NullPointerException if setData was never called.
     */
    public byte[] getData() {
        return data.clone();
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getRetry() {
        return retry;
    }

    public DataInfo setData(byte[] data) {
        this.data = data.clone();
        return this;
    }

    public DataInfo setDataType(DataType dataType) {
        this.dataType = dataType;
        return this;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    @Override
    public String toString() {
        return "DataInfo{" +
                "data=" + Arrays.toString(data) +
                ", dataType=" + dataType +
                '}';
    }
}
