/*
 * Gatt operation failure with code GATT_ERR. The status appears in the message text and is also
 * kept as a number for getGattStatus.
 */
package com.calsalio.bluetoothbase.exception;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

/** A gatt read/write/descriptor operation reported a non-success status. */
public class GattException extends BleException {
    private final int gattStatus;

    public GattException(int gattStatus) {
        super(BleExceptionCode.GATT_ERR, "Gatt Exception Occurred! gattStatus: " + gattStatus);
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }
}
