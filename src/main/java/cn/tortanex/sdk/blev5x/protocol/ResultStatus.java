/*
 * Serializable holder of a response status: an int code and a message, set and read without
 * checks.
 */
package cn.tortanex.sdk.blev5x.protocol;

import java.io.Serializable;

/**
 * Status part of a physical-model response: the server's code and message.
 */
public class ResultStatus implements Serializable {

    /**
     * Stays 0 until set.
     */
    private int code;
    private String msg;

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
}
