/*
 * Read-only bean for Weibo's error body. error_code is held as a String, so a check against a
 * numeric code must parse it or compare text.
 */
package com.calsalio.thirdlogin.model.exception;

/**
 * Weibo's error body: {"error":"...","error_code":21327,"request":"..."}.
 */
public class SinaErrorResponse {

    private String error;
    private String error_code;
    private String request;

    public String getError() {
        return error;
    }

    public String getError_code() {
        return error_code;
    }

    public String getRequest() {
        return request;
    }
}
