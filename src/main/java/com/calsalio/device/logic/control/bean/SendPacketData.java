/*
 * Wraps one outgoing payload: a JSON string and the ICtrlCallback to notify, both fixed at
 * construction, plus an optional typed data object and a cmd type added later through chaining
 * setters.
 */
package com.calsalio.device.logic.control.bean;

import com.calsalio.device.logic.control.callback.ICtrlCallback;

import java.io.Serializable;

/**
 * 说明: 要发送的bean类
 */
public class SendPacketData<T> implements Serializable {
    private String json;
    private ICtrlCallback callback;
    /**
     * 数据对应json串中的cmd 如果不是char-json形式的数据 设置此字段无效
     */
    private int type;
    private T data;

    public SendPacketData(String json, ICtrlCallback cb) {
        this.json = json;
        callback = cb;
    }

    public ICtrlCallback getCallback() {
        return callback;
    }

    public T getData() {
        return data;
    }

    public String getJson() {
        return json;
    }

    public int getType() {
        return type;
    }

    public SendPacketData setData(T data) {
        this.data = data;
        return this;
    }


    /**
     * Returns this so calls can be chained; type stays 0 when never set.
     */
    public SendPacketData setType(int type) {
        this.type = type;
        return this;
    }
}
