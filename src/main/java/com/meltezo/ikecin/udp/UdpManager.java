/*
 * Two threads share one socket that is bound in the constructor, so a busy port fails there with
 * SocketException rather than when listening starts. startListening creates and starts the receive
 * thread and the dispatcher at most once, and stop shuts both down. The listener can be swapped at
 * any time from any thread, because the dispatcher reads the volatile field afresh for every
 * packet.
 */
package com.meltezo.ikecin.udp;

import com.meltezo.ikecin.udp.bean.PacketBuffer;
import com.meltezo.ikecin.udp.listener.PacketListener;
import com.calsalio.module.util.Logc;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

/**
 * Listens on one UDP port for the packets an ikecin module sends while it joins the network: a
 * receive thread puts each datagram on the shared receive queue, and a dispatch thread hands them
 * to the packet listener. Packets taken while no listener is set are dropped.
 */
public class UdpManager {

    private final String localIp;
    private final DatagramSocket socket;
    private UdpReceiveThread receiveThread;
    private Dispatcher dispatcher;
    private volatile PacketListener packetListener;

    /**
     * Binds the socket to port on every local address (the modules broadcast their answers).
     */
    public UdpManager(String localIp, int port) throws SocketException {
        this.socket = newSocket(port);
        this.localIp = localIp;
    }

    private static DatagramSocket newSocket(int port) throws SocketException {
        // The socket is created unbound because address reuse only takes effect when it is set
        // before binding.
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.setBroadcast(true);
        socket.bind(new InetSocketAddress(port));
        return socket;
    }

    public void setPacketListener(PacketListener packetListener) {
        this.packetListener = packetListener;
    }

    /**
     * Starts receiving; ip is the phone's Wi-Fi address, logged to tell the listening interface.
     */
    public synchronized void startListening(String ip) {
        // A second call while listening does nothing; ip is used only in the log line.
        if (receiveThread != null) {
            return;
        }
        Logc.debug("UdpManager", "listening on " + ip + ":" + socket.getLocalPort() + " (local " + localIp + ")");
        receiveThread = new UdpReceiveThread(socket);
        dispatcher = new Dispatcher();
        receiveThread.start();
        dispatcher.start();
    }

    /** Takes packets off the shared receive queue and hands them to the listener. */
    private class Dispatcher extends BaseThread {
        Dispatcher() {
            setName("UdpDispatch");
            // Clearing here drops packets an earlier session left in the shared queue before this
            // dispatcher starts taking new ones.
            receiveQueue.clear();
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // The 200 ms timeout makes the loop recheck running at least that often, so a
                    // shutdown takes effect even when no packet arrives.
                    PacketBuffer packet = receiveQueue.poll(200, TimeUnit.MILLISECONDS);
                    // Reading the volatile field once keeps the null check and the call on the
                    // same listener.
                    PacketListener listener = packetListener;
                    if (packet != null && listener != null) {
                        listener.onPacket(packet);
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public synchronized void stop() {
        // While listening, stop ends both threads and clears receiveThread so that startListening
        // can start fresh ones; only a call made while not listening closes the socket.
        if (receiveThread != null) {
            receiveThread.shutdown();
            dispatcher.shutdown();
            dispatcher.interrupt();
            receiveThread = null;
        } else {
            socket.close();
        }
    }
}
