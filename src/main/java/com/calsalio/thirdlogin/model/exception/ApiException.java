/*
 * Wraps a lower-level failure as a checked exception, so callers must handle it, pairing the cause
 * with a fixed code and a message that can be set after construction.
 */
package com.calsalio.thirdlogin.model.exception;

/**
 * A failed third-party request as AbsAPICallback hands it on: the cause, a code (HTTP status,
 * the platform's error code or -1) and the text to show.
 */
public class ApiException extends Exception {

    private final int code;
    /**
     * Not final and not set by the constructor, so it is null until setDisplayMessage is called.
     */
    private String displayMessage;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
