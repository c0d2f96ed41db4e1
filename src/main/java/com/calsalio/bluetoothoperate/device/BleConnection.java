/*
 * Exposes HetPubBleDevice unchanged under this type, built from a MAC address, with the same pipes
 * and callbacks.
 */
package com.calsalio.bluetoothoperate.device;

import androidx.annotation.NonNull;

/**
 * A plain connection to a HET BLE device: the public protocol's pipes, frames and receive
 * callbacks, with the commands registered through {@link #addCmd} opened once the link is ready.
 */
public class BleConnection extends HetPubBleDevice {

    public BleConnection(@NonNull String mac) {
        super(mac);
    }
}
