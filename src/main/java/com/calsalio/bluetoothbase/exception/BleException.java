/*
 * Base of every BLE failure, carrying a BleExceptionCode, a description and an untyped tag. Each
 * setter returns the exception for chaining, e.g. new OtherException(msg).setTag(cmd).
 */
package com.calsalio.bluetoothbase.exception;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

/**
 * A BLE failure: its kind, a readable description and an optional tag (the command it belongs to).
 */
public class BleException extends Exception {

    private BleExceptionCode code;
    private String description;
    /**
     * Untyped; whoever reads it casts it back to the type that was stored.
     */
    private Object tag;

    public BleException(BleExceptionCode code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public BleExceptionCode getCode() {
        return code;
    }

    public BleException setCode(BleExceptionCode code) {
        this.code = code;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BleException setDescription(String description) {
        this.description = description;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public BleException setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Returns the mutable description field rather than the message fixed in the constructor. A
     * later setDescription therefore changes what getMessage and logs show.
     */
    @Override
    public String getMessage() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
