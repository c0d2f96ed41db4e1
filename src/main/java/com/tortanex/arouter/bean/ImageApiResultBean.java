/*
 * Carries a service answer in serializable form; its success test is a plain check of the code
 * field.
 */
package com.tortanex.arouter.bean;

import java.io.Serializable;

/**
 * Envelope of the image service's answer: code (0 = success), message and the data text.
 */
public class ImageApiResultBean implements Serializable {
    /**
     * The code starts at -1, so a bean whose code was never filled in reads as a failure.
     */
    private int code = -1;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
