package com.calsalio.udp.wifi.packet;

/**
 * A received frame that is too short, has an unknown head, a wrong length or a wrong checksum.
 */
public class PacketParseException extends Exception {
    public PacketParseException(String message) {
        super(message);
    }
}
