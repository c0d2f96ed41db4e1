/*
 * Checked exception that carries an integer result code beside the message, read back through
 * getCode.
 */
package com.calsalio.newbind.ui.exception;

/**
 * The server refused a bind by MAC or IMEI; carries the server's message and result code.
 */
public class ImeiMacException extends Exception {

    /**
     * Fixed at construction; there is no setter.
     */
    private final int code;

    public ImeiMacException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
