/*
 * A generic serializable wrapper that pairs a payload of any type with an int type tag. The
 * no-argument constructor leaves data null and type 0.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * 公共data数据包装类
 */

public class DataBean<T> implements Serializable {

    private T data;
    private int type;

    public DataBean() {
    }

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DataBean{" +
                "data=" + data +
                ", type=" + type +
                '}';
    }

    /**
     * This constructor sets both fields in one call, as an alternative to the setters.
     */
    public DataBean(T data, int type) {
        this.data = data;
        this.type = type;
    }
}
