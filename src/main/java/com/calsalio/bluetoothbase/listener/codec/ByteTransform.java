/*
 * Declares a byte-array transform step and a consumer of bytes.
 */
package com.calsalio.bluetoothbase.listener.codec;

public interface ByteTransform {

    byte[] transform(byte[] data);

    void consume(byte[] data);
}
