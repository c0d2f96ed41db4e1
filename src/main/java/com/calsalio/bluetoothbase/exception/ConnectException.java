/*
 * Connection failure with code CONNECT_ERR whose message embeds the raw gatt status. getGattStatus
 * also returns that status as a number for callers that branch on it.
 */
package com.calsalio.bluetoothbase.exception;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

/** The gatt connection failed or dropped, with the gatt status. */
public class ConnectException extends BleException {
    private final int gattStatus;

    public ConnectException(int gattStatus) {
        super(BleExceptionCode.CONNECT_ERR, "Connect Exception Occurred! gattStatus: " + gattStatus);
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }
}
