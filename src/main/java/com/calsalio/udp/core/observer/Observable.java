/*
 * Keeps a static CopyOnWriteArraySet of PacketObserver, so observers can register from any thread
 * while a notify is iterating. Each notify walks a snapshot of the set taken when it starts.
 */
package com.calsalio.udp.core.observer;

import com.calsalio.udp.wifi.model.PacketModel;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Process-wide list of packet observers; UdpDataManager hands each parsed packet to all of them.
 */
public final class Observable {
    private static final CopyOnWriteArraySet<PacketObserver> OBSERVERS = new CopyOnWriteArraySet<>();

    private Observable() {
    }

    public static void register(PacketObserver observer) {
        // Null is ignored, and registering the same observer again has no effect, because the set
        // holds each observer once.
        if (observer != null) {
            OBSERVERS.add(observer);
        }
    }

    public static void unregister(PacketObserver observer) {
        if (observer != null) {
            OBSERVERS.remove(observer);
        }
    }

    /** Hands the packet to every observer; one observer's failure does not stop the others. */
    public static void notifyObservers(PacketModel packet) {
        for (PacketObserver o : OBSERVERS) {
            try {
                o.receive(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
