/*
 * Generic Serializable response wrapper holding a command number, version string, result code and
 * a payload of type T, with getters, setters and a toString.
 */
package com.calsalio.ap.sdk.bean;

import java.io.Serializable;

public class RespBean<T> implements Serializable {

    private int cmd;
    private String version;
    private int code;
    private T data;

    public int getCmd() {
        return cmd;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getVersion() {
        return version;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The payload is printed through its own toString, so the output is only as readable as
        // T's.
        return "RespBean{" +
                "cmd=" + cmd +
                ", version='" + version + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }
}
