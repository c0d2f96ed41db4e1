package com.calsalio.bluetoothbase.a;

import com.calsalio.bluetoothbase.listener.ConnectCallback;

/**
 * Gatt connection callback used by the two-ROM BLE bind module.
 */
public interface b_2 extends ConnectCallback {
}
