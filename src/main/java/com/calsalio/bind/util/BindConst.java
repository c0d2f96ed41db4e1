/*
 * Only a holder for the BindStep enum; the class itself cannot be instantiated.
 */
package com.calsalio.bind.util;

/**
 * Constants of the bind flow.
 */
public final class BindConst {

    private BindConst() {
    }

    /** Where a bind thread is: waiting, scanning for the device, binding it, or finished. */
    public enum BindStep {
        WAIT,
        SCAN,
        BIND,
        EXIT
    }
}
