/*
 * Client states with stable int codes from 0x00 to 0x08. Unlike ConnectState, there is no lookup
 * from a code back to a state.
 */
package com.calsalio.bluetoothbase.common;

/**
 * State of the BLE client: scanning, connecting, connected, disconnected.
 */
public enum State {
    SCAN_PROCESS(0x00),
    SCAN_SUCCESS(0x01),
    SCAN_TIMEOUT(0x02),
    CONNECT_PROCESS(0x03),
    CONNECT_SUCCESS(0x04),
    CONNECT_FAILURE(0x05),
    CONNECT_TIMEOUT(0x06),
    DISCONNECT(0x07),
    TERMINATED(0x08);

    private final int code;

    State(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
