/*
 * Mutable, Serializable holder that Gson or the setters fill. isOk compares code with SUCCESS_CODE
 * and nothing else, so msg and data are never checked.
 */
package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * The envelope every backend answer comes in: {@code {"code":0,"msg":"...","data":...}}.
 * A code of 0 means success; any other code is an error whose text is in msg.
 *
 * @param <T> type of the data field
 */
public class ApiResult<T> implements Serializable {

    /** Code the backend uses for success. */
    public static final int SUCCESS_CODE = 0;

    /**
     * A primitive int, so a body without a code field leaves it at 0, and isOk() then returns
     * true.
     */
    private int code;
    private String msg;
    private T data;

    public ApiResult() {
    }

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * @return true when the backend reported success (code 0)
     */
    public boolean isOk() {
        return code == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
