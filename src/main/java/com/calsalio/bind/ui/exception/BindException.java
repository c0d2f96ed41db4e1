/*
 * Checked exception for the bind UI that carries an integer error code, such as
 * ErrorCode.INVALID_QR_RULE, next to the usual message and cause.
 */
package com.calsalio.bind.ui.exception;

public class BindException extends Exception {

    /**
     * Set by each of the four constructors and read back through getCode.
     */
    private int code;

    public BindException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public BindException(String detailMessage, int code) {
        super(detailMessage);
        this.code = code;
    }

    public BindException(String detailMessage, Throwable throwable, int code) {
        super(detailMessage, throwable);
        this.code = code;
    }

    public BindException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
