/*
 * Pairs encode and parse over one command type T, so frames sent and frames received share one
 * representation.
 */
package com.calsalio.bluetoothbase.callback.device;

/**
 * The frame codec of a device connection: encodes a command into the bytes to send and parses
 * received bytes into a command (null while a frame is still incomplete).
 */
public interface DeviceCallback<T> {

    byte[] encode(T object);

    T parse(byte[] bytes);
}
