/*
 * decode takes an untyped payload, and encode maps a short command to an int.
 */
package com.calsalio.module.api.net;

public interface UdpCodec {
    void decode(Object data);
    int encode(short c);
}
