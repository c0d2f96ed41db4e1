package com.calsalio.udp.core.observer;

/**
 * A screen's packet observer, registered with UdpDataManager.registerObserver together with the
 * context it lives in.
 */
public interface OnDisplayChangeListener extends PacketObserver {
}
