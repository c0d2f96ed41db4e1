/*
 * Carries an encode failure's message and, through the second constructor, its underlying cause,
 * so the original exception stays in the stack trace.
 */
package com.calsalio.xml.protocol.coder.exception;

/**
 * Thrown when a command JSON cannot be encoded with the product's protocol definition: a value
 * that is not a number where the definition wants one, or a value that does not fit its field.
 * Unchecked, so the control delegates see it in their error callbacks and report a protocol
 * error rather than a send failure.
 */
public class EncodeException extends RuntimeException {

    private static final long serialVersionUID = 4817368211239410233L;

    public EncodeException(String message) {
        super(message);
    }

    public EncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
