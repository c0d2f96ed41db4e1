/*
 * CallbackWrapper matches on this direction as well as the characteristic, so one characteristic
 * can carry a separate callback for each direction.
 */
package com.calsalio.bluetoothbase.common;

/**
 * Direction of the data a callback waits for: IN = notifications/indications from the device,
 * OUT = writes (characteristic or descriptor) to it, READ = characteristic reads.
 */
public enum DataType {
    IN,
    OUT,
    READ
}
