package com.calsalio.udp.core.observer;

/**
 * The single observer UdpDataManager.setObserver installs (the module SDK's socket).
 */
public interface UdpObserver extends PacketObserver {
}
