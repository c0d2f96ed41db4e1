package com.calsalio.mqtt.sdk.biz;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A small MQTT 3.1.1 client over one TCP socket, enough for the device channel: CONNECT with
 * optional user name and password, SUBSCRIBE / UNSUBSCRIBE at QoS 0, PUBLISH at QoS 0, keep-alive
 * pings, and reception of PUBLISH packets (QoS 1 ones are acknowledged).
 * <p>
 * {@link #connect} blocks until the broker accepted or refused the session; {@link #readLoop}
 * then blocks reading packets until the connection ends, calling the {@link Listener}.
 */
class MqttWireClient {

    interface Listener {
        void onPublish(String topic, byte[] payload);

        void onSubAck(int packetId, boolean granted);

        void onUnsubAck(int packetId);
    }

    private static final int CONNECT = 1, CONNACK = 2, PUBLISH = 3, PUBACK = 4, SUBSCRIBE = 8,
            SUBACK = 9, UNSUBSCRIBE = 10, UNSUBACK = 11, PINGREQ = 12, PINGRESP = 13, DISCONNECT = 14;

    private final Socket socket = new Socket();
    private OutputStream out;
    private DataInputStream in;
    private int nextPacketId = 1;
    private volatile boolean open;

    /**
     * Opens the socket and logs in. Throws IOException when the broker cannot be reached or
     * answers with a refusal (the CONNACK return code is in the message).
     */
    void connect(String host, int port, String clientId, String userName, String password,
                 int keepAliveSeconds, int timeoutMillis) throws IOException {
        socket.connect(new InetSocketAddress(host, port), timeoutMillis);
        socket.setSoTimeout(0);
        out = socket.getOutputStream();
        in = new DataInputStream(socket.getInputStream());

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeString(body, "MQTT");
        body.write(4); // protocol level 3.1.1
        int flags = 0x02; // clean session
        boolean hasUser = userName != null && !userName.isEmpty();
        boolean hasPassword = hasUser && password != null && !password.isEmpty();
        if (hasUser) flags |= 0x80;
        if (hasPassword) flags |= 0x40;
        body.write(flags);
        body.write((keepAliveSeconds >> 8) & 0xFF);
        body.write(keepAliveSeconds & 0xFF);
        writeString(body, clientId == null ? "" : clientId);
        if (hasUser) writeString(body, userName);
        if (hasPassword) writeString(body, password);
        send(CONNECT << 4, body.toByteArray());

        socket.setSoTimeout(timeoutMillis);
        int header = in.readUnsignedByte();
        byte[] ack = readBody();
        socket.setSoTimeout(0);
        if ((header >> 4) != CONNACK || ack.length < 2) {
            close();
            throw new IOException("broker did not acknowledge the connection");
        }
        if (ack[1] != 0) {
            close();
            throw new IOException("broker refused the connection, return code " + ack[1]);
        }
        open = true;
    }

    boolean isOpen() {
        return open && socket.isConnected() && !socket.isClosed();
    }

    synchronized int subscribe(String topic) throws IOException {
        int id = packetId();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write((id >> 8) & 0xFF);
        body.write(id & 0xFF);
        writeString(body, topic);
        body.write(0); // QoS 0
        send((SUBSCRIBE << 4) | 0x02, body.toByteArray());
        return id;
    }

    synchronized int unsubscribe(String topic) throws IOException {
        int id = packetId();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write((id >> 8) & 0xFF);
        body.write(id & 0xFF);
        writeString(body, topic);
        send((UNSUBSCRIBE << 4) | 0x02, body.toByteArray());
        return id;
    }

    synchronized void publish(String topic, byte[] payload) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeString(body, topic);
        body.write(payload, 0, payload.length);
        send(PUBLISH << 4, body.toByteArray());
    }

    synchronized void ping() throws IOException {
        send(PINGREQ << 4, new byte[0]);
    }

    /**
     * Reads packets until the socket closes or fails; returns normally only after close().
     */
    void readLoop(Listener listener) throws IOException {
        try {
            while (open) {
                int header;
                try {
                    header = in.readUnsignedByte();
                } catch (EOFException e) {
                    if (!open) return;
                    throw e;
                }
                byte[] body = readBody();
                int type = header >> 4;
                switch (type) {
                    case PUBLISH: {
                        int qos = (header >> 1) & 0x03;
                        int topicLen = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
                        String topic = new String(body, 2, topicLen, StandardCharsets.UTF_8);
                        int pos = 2 + topicLen;
                        if (qos > 0) {
                            int id = ((body[pos] & 0xFF) << 8) | (body[pos + 1] & 0xFF);
                            pos += 2;
                            if (qos == 1) {
                                synchronized (this) {
                                    send(PUBACK << 4, new byte[]{(byte) (id >> 8), (byte) id});
                                }
                            }
                        }
                        byte[] payload = new byte[body.length - pos];
                        System.arraycopy(body, pos, payload, 0, payload.length);
                        listener.onPublish(topic, payload);
                        break;
                    }
                    case SUBACK: {
                        int id = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
                        boolean granted = body.length > 2 && (body[2] & 0xFF) != 0x80;
                        listener.onSubAck(id, granted);
                        break;
                    }
                    case UNSUBACK: {
                        int id = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
                        listener.onUnsubAck(id);
                        break;
                    }
                    case PINGRESP:
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            if (open) {
                open = false;
                throw e;
            }
        }
    }

    void close() {
        boolean wasOpen = open;
        open = false;
        try {
            if (wasOpen && out != null) {
                synchronized (this) {
                    send(DISCONNECT << 4, new byte[0]);
                }
            }
        } catch (IOException ignored) {
            // the connection is going away anyway
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // nothing left to release
        }
    }

    private int packetId() {
        int id = nextPacketId;
        nextPacketId = nextPacketId >= 0xFFFF ? 1 : nextPacketId + 1;
        return id;
    }

    private void send(int header, byte[] body) throws IOException {
        ByteArrayOutputStream packet = new ByteArrayOutputStream(body.length + 5);
        packet.write(header);
        int len = body.length;
        do {
            int digit = len % 128;
            len /= 128;
            if (len > 0) digit |= 0x80;
            packet.write(digit);
        } while (len > 0);
        packet.write(body, 0, body.length);
        out.write(packet.toByteArray());
        out.flush();
    }

    private byte[] readBody() throws IOException {
        int multiplier = 1;
        int len = 0;
        int digit;
        int count = 0;
        do {
            digit = in.readUnsignedByte();
            len += (digit & 0x7F) * multiplier;
            multiplier *= 128;
            if (++count > 4) throw new IOException("malformed remaining length");
        } while ((digit & 0x80) != 0);
        byte[] body = new byte[len];
        in.readFully(body);
        return body;
    }

    private static void writeString(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write((b.length >> 8) & 0xFF);
        out.write(b.length & 0xFF);
        out.write(b, 0, b.length);
    }
}
