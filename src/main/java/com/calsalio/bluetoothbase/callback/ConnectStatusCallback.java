/*
 * Adds nothing to ConnectStatusListener except onStatus, which is abstract again here, so every
 * implementer must handle state codes.
 */
package com.calsalio.bluetoothbase.callback;

/**
 * Link-state callback of a device connection: gets each
 * {@link com.calsalio.bluetoothbase.common.ConnectState} code as it changes.
 */
public interface ConnectStatusCallback extends ConnectStatusListener {

    @Override
    void onStatus(int status);
}
