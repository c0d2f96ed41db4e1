/*
 * Read-only bean for WeChat's error body; errcode is an int and reads 0 when the key is missing.
 */
package com.calsalio.thirdlogin.model.exception;

/**
 * WeChat's error body: {"errcode":40029,"errmsg":"invalid code"}.
 */
public class WXErrorResponse {

    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
