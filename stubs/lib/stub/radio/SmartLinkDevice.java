/*
 * Stand-in for a Wi-Fi device in pairing mode, the radio the app's bind code talks to (HF SmartLink
 * v3 module, LAN frames of com.calsalio.udp). It listens on this machine's "LAN": UDP on
 * device.udp.host (set to 127.0.0.1 when unset) and device.udp.port (49999).
 * - Sniffing: smartlink datagrams (no frame head) carry the password in their lengths, one round
 *   being 200 of 76 bytes, one of 28+b per password byte, three of 86; a whole round gives the password.
 * - With it the device is on the network: it announces itself (frame command 0x0400 with its MAC,
 *   device type and subtype) each second to the app's UDP port (app.udp.port, 18899, on the same host)
 *   and to every address the app's discover (0x0400) came from, until the app's bind frame arrives;
 *   a discover is answered with 0x0401.
 * - The bind frame (0x0200, open head 0x5A): body = user key, server IPv4 (4 bytes), server port (2),
 *   which the device keeps: the cloud it then reports to and the user it is bound for.
 * Identity: device.radio.mac (ACCF23A1B2C3), device.radio.type (1), device.radio.subtype (0).
 * Frames: head, length(2), version, type(2), subtype, customer(4), MAC(6), sequence(4), command(2),
 * body, CRC-16/MODBUS of bytes 1..end-2; big endian.
 */
package stub.radio;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class SmartLinkDevice {

    static final int SMARTLINK_HEADER = 76;
    static final int SMARTLINK_HEADER_COUNT = 200;
    static final int SMARTLINK_OFFSET = 28;
    static final int SMARTLINK_END = 86;
    static final short CMD_ANNOUNCE = 0x0400;
    static final short CMD_DISCOVER_REPLY = 0x0401;
    static final short CMD_BIND = 0x0200;
    static final byte HEAD_OPEN = 0x5A;
    static final byte HEAD_LEGACY = (byte) 0xF2;
    private static final long ANNOUNCE_FOR_MS = 60_000;

    private static SmartLinkDevice running;

    private final byte[] mac;
    private final int type;
    private final int subtype;
    private final DatagramSocket socket;
    private final SocketAddress appPort;
    private final Set<SocketAddress> apps = new CopyOnWriteArraySet<>();
    private final List<Integer> round = new ArrayList<>();
    private long lastSmartlink;
    private int sequence;
    private volatile String password;
    private volatile String userKey;
    private volatile String server;
    private volatile long joinedAt;

    private SmartLinkDevice(String mac, int type, int subtype, String host, int port) throws Exception {
        this.mac = hex(mac);
        this.type = type;
        this.subtype = subtype;
        InetAddress address = InetAddress.getByName(host);
        this.socket = new DatagramSocket(new InetSocketAddress(address, port));
        this.appPort = new InetSocketAddress(address, Integer.getInteger("app.udp.port", 18899));
    }

    /** Starts the device once per JVM; null when its port cannot be had. */
    public static synchronized SmartLinkDevice start() {
        if (running != null) {
            return running;
        }
        if (System.getProperty("device.udp.host", "").isEmpty()) {
            System.setProperty("device.udp.host", "127.0.0.1");
        }
        try {
            SmartLinkDevice d = new SmartLinkDevice(System.getProperty("device.radio.mac", "ACCF23A1B2C3"),
                    Integer.getInteger("device.radio.type", 1), Integer.getInteger("device.radio.subtype", 0),
                    System.getProperty("device.udp.host"), Integer.getInteger("device.udp.port", 49999));
            daemon(d::receiveLoop, "radio-device-rx");
            daemon(d::announceLoop, "radio-device-tx");
            running = d;
        } catch (Exception e) {
            System.err.println("radio device stand-in not started: " + e);
        }
        return running;
    }

    public static SmartLinkDevice running() {
        return running;
    }

    public String mac() {
        return hexText(mac);
    }

    /** The router password taken from the smartlink rounds; null before. */
    public String password() {
        return password;
    }

    /** The user key of the last bind frame; null before. */
    public String userKey() {
        return userKey;
    }

    /** The cloud server of the last bind frame (ip:port); null before. */
    public String server() {
        return server;
    }

    private void receiveLoop() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(p);
                byte[] data = Arrays.copyOf(p.getData(), p.getLength());
                if (data.length > 0 && (data[0] == HEAD_OPEN || data[0] == HEAD_LEGACY)) {
                    onFrame(data, p.getSocketAddress());
                } else {
                    onSmartlink(data.length);
                }
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    System.err.println("radio device: " + e);
                }
            }
        }
    }

    private synchronized void onSmartlink(int length) {
        long now = System.currentTimeMillis();
        if (now - lastSmartlink > 1000) {
            round.clear();
        }
        lastSmartlink = now;
        int n = round.size();
        boolean ended = n >= 3 && round.get(n - 1) == SMARTLINK_END && round.get(n - 2) == SMARTLINK_END
                && round.get(n - 3) == SMARTLINK_END;
        if (ended && length == SMARTLINK_HEADER) {
            if (n >= SMARTLINK_HEADER_COUNT + 3 && round.subList(0, SMARTLINK_HEADER_COUNT).stream().allMatch(l -> l == SMARTLINK_HEADER)) {
                List<Integer> bytes = round.subList(SMARTLINK_HEADER_COUNT, n - 3);
                byte[] pw = new byte[bytes.size()];
                for (int i = 0; i < pw.length; i++) {
                    pw[i] = (byte) (bytes.get(i) - SMARTLINK_OFFSET);
                }
                String heard = new String(pw, StandardCharsets.UTF_8);
                if (!heard.equals(password) || joinedAt == 0) {
                    password = heard;
                    userKey = null;
                    joinedAt = now; // on the router's network now
                }
            }
            round.clear();
        }
        round.add(length);
    }

    private void onFrame(byte[] f, SocketAddress from) throws Exception {
        int length = ((f[1] & 0xff) << 8) | (f[2] & 0xff);
        if (length != f.length || length < 25) {
            return;
        }
        int crc = ((f[length - 2] & 0xff) << 8) | (f[length - 1] & 0xff);
        if (crc != crc16(f, 1, length - 3)) {
            return;
        }
        short command = (short) (((f[21] & 0xff) << 8) | (f[22] & 0xff));
        byte[] body = Arrays.copyOfRange(f, 23, length - 2);
        if (command == CMD_ANNOUNCE) {
            apps.add(from);
            if (joinedAt != 0) {
                send(CMD_DISCOVER_REPLY, from);
            }
        } else if (command == CMD_BIND && f[0] == HEAD_OPEN && joinedAt != 0 && body.length > 6) {
            int k = body.length - 6;
            server = (body[k] & 0xff) + "." + (body[k + 1] & 0xff) + "." + (body[k + 2] & 0xff) + "." + (body[k + 3] & 0xff)
                    + ":" + (((body[k + 4] & 0xff) << 8) | (body[k + 5] & 0xff));
            userKey = new String(body, 0, k, StandardCharsets.UTF_8);
        }
    }

    private void announceLoop() {
        while (!socket.isClosed()) {
            try {
                long joined = joinedAt;
                if (joined != 0 && userKey == null && System.currentTimeMillis() - joined < ANNOUNCE_FOR_MS) {
                    send(CMD_ANNOUNCE, appPort);
                    for (SocketAddress a : apps) {
                        if (!a.equals(appPort)) {
                            send(CMD_ANNOUNCE, a);
                        }
                    }
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                System.err.println("radio device: " + e);
            }
        }
    }

    private void send(short command, SocketAddress to) throws Exception {
        int length = 25;
        ByteBuffer b = ByteBuffer.allocate(length);
        b.put(HEAD_OPEN).putShort((short) length).put((byte) 1).putShort((short) type).put((byte) subtype)
                .putInt(0).put(mac).putInt(++sequence).putShort(command);
        byte[] f = b.array();
        int crc = crc16(f, 1, length - 3);
        f[length - 2] = (byte) (crc >> 8);
        f[length - 1] = (byte) crc;
        socket.send(new DatagramPacket(f, f.length, to));
    }

    static int crc16(byte[] data, int offset, int count) {
        int crc = 0xffff;
        for (int i = offset; i < offset + count; i++) {
            crc ^= data[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private static byte[] hex(String text) {
        String h = text.replaceAll("[^0-9A-Fa-f]", "");
        byte[] out = new byte[6];
        for (int i = 0; i < 6 && 2 * i + 1 < h.length(); i++) {
            out[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static String hexText(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x & 0xff));
        }
        return s.toString();
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
