package com.calsalio.udp.core.observer;

import com.calsalio.udp.wifi.model.PacketModel;

/**
 * Receives each parsed LAN packet.
 */
public interface PacketObserver {
    void receive(PacketModel packet);
}
