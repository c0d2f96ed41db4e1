/*
 * Wraps one bound DatagramSocket and a daemon thread that blocks on receive, copies each datagram
 * into a PacketBuffer and passes it to whatever callback is set at that moment. open creates the
 * socket and its thread together, and connect calls open again once the socket is closed. Each
 * reopening therefore brings a fresh thread tied to the new socket, while the old thread ends with
 * its own socket. The socket and callback are volatile, so send and the receive thread see the
 * latest values without locking.
 */
package com.calsalio.udp;

import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.callback.PacketCallback;
import com.calsalio.udp.wifi.model.PacketBuffer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

/**
 * A UDP socket on a local port with a receive thread that hands each datagram to the callback.
 * Broadcast sends are allowed.
 */
public class UdpClient {
    /**
     * Size of the receive buffer. DatagramSocket cuts a longer datagram to this many bytes without
     * reporting it.
     */
    private static final int MAX_DATAGRAM = 2048;

    private final int port;
    private volatile DatagramSocket socket;
    private volatile PacketCallback callback;
    private volatile String wifiName;
    private Thread receiver;

    /**
     * Opens the socket on the port (0: any free port) and starts receiving.
     */
    public UdpClient(int port) throws SocketException {
        this.port = port;
        open();
    }

    private synchronized void open() throws SocketException {
        // Created unbound so reuse-address and broadcast can be set before bind, because
        // setReuseAddress only takes effect ahead of binding.
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.setBroadcast(true);
        s.bind(new InetSocketAddress(port));
        socket = s;
        // The thread gets the socket as an argument instead of reading the field. After a reopen,
        // an old thread therefore watches only its own closed socket and exits.
        receiver = new Thread(() -> receiveLoop(s), "udp-recv-" + s.getLocalPort());
        receiver.setDaemon(true);
        receiver.start();
    }

    private void receiveLoop(DatagramSocket s) {
        // One buffer is reused for every receive; the copy made below keeps each delivered packet
        // independent of the next receive.
        byte[] buf = new byte[MAX_DATAGRAM];
        while (!s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException e) {
                // close() makes a blocked receive throw. The isClosed check keeps that expected
                // exception out of the log, and the loop condition then ends the thread.
                if (!s.isClosed()) {
                    Logc.warn("udp receive failed: " + e.getMessage());
                }
                continue;
            }
            // Read once into a local so a concurrent setCallback cannot change it between the null
            // check and the call. With no callback the datagram is dropped.
            PacketCallback cb = callback;
            if (cb == null) {
                continue;
            }
            PacketBuffer packet = new PacketBuffer();
            // Copies only offset to offset+length. For example, a 12-byte datagram in the
            // 2048-byte buffer yields a 12-byte array.
            packet.setData(Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength()));
            packet.setLength(p.getLength());
            packet.setIp(p.getAddress().getHostAddress());
            packet.setPort(p.getPort());
            try {
                cb.onReceive(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCallback(PacketCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends one datagram; returns false (and logs) when the socket is closed or the send fails.
     */
    public boolean send(byte[] data, String ip, int port) {
        DatagramSocket s = socket;
        // Bad input raises no exception: null data, a null ip or a closed socket all yield false.
        if (s == null || s.isClosed() || data == null || ip == null) {
            return false;
        }
        try {
            // getByName may do a DNS lookup for a host name. Its UnknownHostException is an
            // IOException, so it ends in the false branch below.
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
            return true;
        } catch (IOException e) {
            Logc.warn("udp send to " + ip + ":" + port + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Notes the Wi-Fi network now in use and reopens the socket if it was closed, so the client
     * keeps working after a network change.
     */
    public void connect(String wifiName) {
        this.wifiName = wifiName;
        DatagramSocket s = socket;
        // close() leaves the field pointing at the closed socket, so isClosed is the check that
        // triggers a reopen on the same configured port.
        if (s == null || s.isClosed()) {
            try {
                open();
            } catch (SocketException e) {
                Logc.warn("udp reopen on " + wifiName + " failed: " + e.getMessage());
            }
        }
    }

    public String getWifiName() {
        return wifiName;
    }

    /** The local port actually bound. */
    public int getLocalPort() {
        DatagramSocket s = socket;
        // -1 means no socket. When the port was 0, this is the only way to learn which port was
        // bound.
        return s == null ? -1 : s.getLocalPort();
    }

    public boolean isClosed() {
        DatagramSocket s = socket;
        return s == null || s.isClosed();
    }

    public synchronized void close() {
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }
}
