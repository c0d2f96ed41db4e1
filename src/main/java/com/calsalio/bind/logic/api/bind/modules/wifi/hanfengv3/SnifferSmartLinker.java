/*
 * Turns a password into a sequence of UDP datagram lengths and broadcasts that sequence over and
 * over from a daemon thread. roundLengths builds the sequence once; start stops any earlier
 * sender, resolves the target address on the caller's thread and hands the array to a new thread.
 * That thread sends every length with a 10 ms pause until the running flag is cleared or the
 * timeout passes. stop and the thread's finally block share the flag and the sender reference
 * under the object's monitor, so a replaced thread cannot clear its successor's flag.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3;

import android.content.Context;
import android.util.Log;

import com.calsalio.udp.core.UdpDataManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

/**
 * Hanfeng (HF) SmartLink v3 "sniffer" sender. The device listens to the air before it has joined
 * the router, so the password is carried in the lengths of UDP datagrams sent to the broadcast
 * address (the setting device.udp.host wins, see {@link UdpDataManager#resolveHost(String)}):
 * <ul>
 * <li>a header of {@value #HEADER_COUNT} datagrams of {@value #HEADER_LENGTH} bytes,</li>
 * <li>one datagram per password byte b, of length {@value #DATA_OFFSET} + b,</li>
 * <li>three end datagrams of {@value #END_LENGTH} bytes.</li>
 * </ul>
 * The round repeats until {@link #stop()} or {@value #TIMEOUT_MS} ms have passed. The SSID is not
 * sent: the device takes it from the router whose traffic it sniffs.
 */
public class SnifferSmartLinker {

    protected static final String TAG = "SnifferSmartLinker";

    /** The device's port: the setting device.udp.port (see {@link UdpDataManager#DEVICE_PORT}). */
    public static final int PORT = UdpDataManager.DEVICE_PORT;
    public static final int HEADER_COUNT = 200;
    public static final int HEADER_LENGTH = 76;
    public static final int DATA_OFFSET = 28;
    public static final int END_LENGTH = 86;
    public static final int END_COUNT = 3;
    public static final long TIMEOUT_MS = 60_000L;
    /**
     * Pause after every datagram; an 8-byte password makes 200 + 8 + 3 = 211 datagrams, so one
     * round takes at least about 2.1 s.
     */
    private static final long PACKET_DELAY_MS = 10L;

    protected final Context context;
    protected String ssid;
    protected String pswd;

    /**
     * volatile because the sender thread polls it while start and stop write it from other
     * threads.
     */
    private volatile boolean running;
    /**
     * The current sender thread; the finally block compares itself against it to learn whether it
     * has been replaced.
     */
    private Thread sender;

    public SnifferSmartLinker(Context context) {
        this.context = context;
    }

    /** The datagram lengths of one round for the password, in sending order. */
    public static int[] roundLengths(String password) {
        // A null password gives only the header and end, 203 lengths. The bytes are UTF-8, so a
        // non-ASCII character takes several datagrams.
        byte[] bytes = password == null ? new byte[0] : password.getBytes(Charset.forName("UTF-8"));
        int[] lengths = new int[HEADER_COUNT + bytes.length + END_COUNT];
        int n = 0;
        for (int i = 0; i < HEADER_COUNT; i++) {
            lengths[n++] = HEADER_LENGTH;
        }
        for (byte b : bytes) {
            // The mask makes the byte unsigned: 'a' (97) gives 28 + 97 = 125, and the byte 0xE4
            // gives 28 + 228 = 256 rather than a negative length.
            lengths[n++] = DATA_OFFSET + (b & 0xFF);
        }
        for (int i = 0; i < END_COUNT; i++) {
            lengths[n++] = END_LENGTH;
        }
        return lengths;
    }

    /** Starts sending the password on a background thread; a running sender is replaced. */
    public synchronized void start(final String password) throws Exception {
        if (password == null) {
            throw new Exception("password is null");
        }
        // Stopping first keeps at most one current sender; the old thread may still finish the
        // send it is in.
        stop();
        final int[] lengths = roundLengths(password);
        // The address is resolved here, on the caller's thread, so a lookup failure is thrown from
        // start instead of being logged inside the thread.
        final InetAddress target = InetAddress.getByName(UdpDataManager.resolveHost(null));
        // Set before the thread starts so that its loop condition holds on the first check.
        running = true;
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                // The deadline counts from when the thread begins and is checked only between
                // rounds, so the last round may run past it.
                long deadline = System.currentTimeMillis() + TIMEOUT_MS;
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    // Large enough for the longest datagram, 28 + 255 = 283 bytes; the content is
                    // never written, only the length changes.
                    byte[] buffer = new byte[DATA_OFFSET + 256];
                    while (running && System.currentTimeMillis() < deadline) {
                        for (int length : lengths) {
                            if (!running) {
                                break;
                            }
                            socket.send(new DatagramPacket(buffer, length, target, PORT));
                            // An interrupt from stop wakes this sleep and ends the thread through
                            // the InterruptedException branch.
                            Thread.sleep(PACKET_DELAY_MS);
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    Log.w(TAG, "smartlink send failed: " + e.getMessage());
                } finally {
                    synchronized (SnifferSmartLinker.this) {
                        // Only the current sender clears the flag, so an old thread that exits
                        // after start has installed a new one does not stop it.
                        if (sender == Thread.currentThread()) {
                            running = false;
                        }
                    }
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }, "hf-smartlink-v3");
        // A daemon thread, so a sender still running does not keep the process alive.
        sender.setDaemon(true);
        sender.start();
        Log.i(TAG, "开始发送 smartlink, ssid=" + ssid);
    }

    /** Stops the sender; the datagram being sent finishes. */
    public synchronized void stop() {
        // The flag is cleared before the interrupt, so the loop exits at its next check even when
        // the interrupt lands outside the sleep.
        running = false;
        if (sender != null) {
            sender.interrupt();
            sender = null;
        }
    }

    public boolean isRunning() {
        return running;
    }
}
