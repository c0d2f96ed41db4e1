/*
 * Catch-all failure with code OTHER_ERR; the caller's text becomes both the message and the
 * description.
 */
package com.calsalio.bluetoothbase.exception;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

/** Any other BLE failure, described by its message. */
public class OtherException extends BleException {
    public OtherException(String description) {
        super(BleExceptionCode.OTHER_ERR, description);
    }
}
