/*
 * Envelope of getters and setters around a status code, a message and a DataBean payload. It is
 * Serializable, so the whole reply can be written out as one object.
 */
package com.calsalio.tencentsdk;

import java.io.Serializable;

/**
 * Reply of the credential request (getCredential): the envelope's code and message around the
 * temporary COS keys. Cached whole under "credential" until data.expiredTime.
 */
public class TencentBean implements Serializable {

    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "TencentBean{code=" + code + ", msg='" + msg + '\'' + ", data=" + data + '}';
    }
}
