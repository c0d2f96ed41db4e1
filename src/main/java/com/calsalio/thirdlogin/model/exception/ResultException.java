/*
 * An unchecked exception that carries the platform's numeric error code beside its message, so it
 * can leave a converter without a throws clause.
 */
package com.calsalio.thirdlogin.model.exception;

/**
 * Thrown by the WeChat / Weibo response converters when the platform answers with an error body.
 */
public class ResultException extends RuntimeException {

    private final int errorCode;

    public ResultException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
