/*
 * Has one abstract method, so a lambda can implement it.
 */
package com.calsalio.bluetoothbase.callback;

/**
 * Receives the link state as a {@link com.calsalio.bluetoothbase.common.ConnectState} code.
 */
public interface StatusListener {
    void onStatus(int status);
}
