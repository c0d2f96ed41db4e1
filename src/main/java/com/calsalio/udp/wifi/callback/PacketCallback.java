package com.calsalio.udp.wifi.callback;

import com.calsalio.udp.wifi.model.PacketBuffer;

/**
 * Receives every datagram a UdpClient reads, on the client's receive thread.
 */
public interface PacketCallback {
    void onReceive(PacketBuffer packet);
}
