package com.calsalio.bluetoothbase.callback.parser;

import com.calsalio.bluetoothbase.callback.device.DeviceCallback;

/**
 * Frame parser of a device protocol: encodes a command into the bytes to send and parses received
 * bytes into a command (null while a frame is incomplete).
 */
public interface OnRefreshListener<T> extends DeviceCallback<T> {
}
