/*
 * Declares encoding a T into bytes and parsing bytes back.
 */
package com.calsalio.bluetoothbase.listener.codec;

public interface ObjectCodec<T> {
    
    byte[] encode(T info);

    T parse(byte[] data);
}
