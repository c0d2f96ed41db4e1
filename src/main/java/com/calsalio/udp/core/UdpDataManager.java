/*
 * Runs a reference-counted singleton around one UdpClient: each start or registerObserver adds a
 * user, and the stop that brings the count to zero closes the socket, stops the timer and empties
 * the online table. Datagrams arrive on the client's receive thread in onDatagram, are parsed,
 * refresh DeviceBindMap.onlineDevices and lastSeen, raise an online event when a MAC is new, and
 * then go to dispatch. A single-thread timer runs heartbeat, which expires silent MACs with an
 * offline event and sends a new discover. Outgoing packets are built by packetFor from the stored
 * device entry and leave through send.
 */
package com.calsalio.udp.core;

import android.content.Context;
import android.os.RemoteException;

import com.calsalio.log.Logc;
import com.calsalio.udp.UdpClient;
import com.calsalio.udp.core.Utils.DeviceBindMap;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.core.observer.Observable;
import com.calsalio.udp.core.observer.OnDisplayChangeListener;
import com.calsalio.udp.core.observer.UdpObserver;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketBuffer;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketParseException;
import com.calsalio.udp.wifi.packet.PacketUtils;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app's LAN channel to Wi-Fi devices: one UDP socket shared by device control, binding and the
 * module SDK. It parses every datagram into a {@link PacketModel}, keeps the table of devices heard
 * on the LAN ({@link DeviceBindMap#onlineDevices}), tells keep-alive listeners when a device comes
 * or goes, and hands packets to the observers.
 * <p>
 * Settings (Java system properties): {@code device.udp.host} - where packets to devices go (default:
 * the address the caller names, broadcasts to 255.255.255.255); {@code device.udp.port} - the
 * devices' port (49999); {@code app.udp.port} - the local port (18899; any free port if taken).
 */
public class UdpDataManager {

    /** Device to app: configuration data. */
    public static final short CMD_CONFIG_DATA = 0x0001;
    /** Device to app: running data. */
    public static final short CMD_RUN_DATA = 0x0002;
    /** Device to app: fault data. */
    public static final short CMD_ERROR_DATA = 0x0004;
    /** App to device: send your configuration data. */
    public static final short CMD_REQUEST_CONFIG = 0x0101;
    /** App to device: control data in the body. */
    public static final short CMD_CONTROL = 0x0102;
    /** App to all: who is on this LAN. */
    public static final short CMD_DISCOVER = 0x0400;
    /** Device to app: answer to discover, also sent unasked as a heartbeat. */
    public static final short CMD_DISCOVER_REPLY = 0x0401;
    /** App to device on its access point: router SSID and password. */
    public static final short CMD_WIFI_INFO = (short) 0x8100;
    /** Device to app: router SSID and password received. */
    public static final short CMD_WIFI_INFO_ACK = (short) 0x8200;
    /** App to all: smartlink configuration broadcast. */
    public static final short CMD_SMARTLINK_CONFIG = 0x0100;

    public static final String BROADCAST_HOST = "255.255.255.255";
    /**
     * Read once when the class loads, so changing the property later has no effect.
     * Integer.getInteger falls back to the default when the property is missing or not a number.
     */
    public static final int DEVICE_PORT = Integer.getInteger("device.udp.port", 49999);
    public static final int LOCAL_PORT = Integer.getInteger("app.udp.port", 18899);
    /** A device silent for this long counts as offline. */
    public static final long OFFLINE_AFTER_MS = 30_000L;
    /**
     * Delay between heartbeat runs. With OFFLINE_AFTER_MS at 30 s, a silent device is dropped at
     * the first tick more than 30 s after it was last heard, so roughly 30 to 40 s after.
     */
    private static final long HEARTBEAT_MS = 10_000L;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UdpDataManager instance;

    /**
     * Guards client, users and timer; the concurrent maps beside it are not covered by it.
     */
    private final Object lock = new Object();
    private UdpClient client;
    /**
     * Number of start calls not yet matched by stop; the socket and timer live while it is above
     * zero.
     */
    private int users;
    private ScheduledExecutorService timer;
    private volatile UdpObserver observer;
    /**
     * Maps each screen listener to the context it registered with, so unregisterObserver passes
     * the same context to stop and each listener counts as one user.
     */
    private final Map<OnDisplayChangeListener, Context> screenObservers = new ConcurrentHashMap<>();
    private final CopyOnWriteArraySet<OnDeviceOnlineListener> keepAliveListeners = new CopyOnWriteArraySet<>();
    /**
     * currentTimeMillis of the last parsed packet per MAC; heartbeat compares against it to expire
     * devices.
     */
    private final Map<String, Long> lastSeen = new ConcurrentHashMap<>();

    public static UdpDataManager getInstance() {
        if (instance == null) {
            synchronized (UdpDataManager.class) {
                if (instance == null) {
                    instance = new UdpDataManager();
                }
            }
        }
        return instance;
    }

    /** Where a packet for the given address really goes: the device.udp.host setting wins. */
    public static String resolveHost(String ip) {
        // With the property set, every packet goes to that host, broadcasts included. Unset, a
        // given address is used as is, and null or an empty string becomes 255.255.255.255.
        String host = System.getProperty("device.udp.host");
        if (host != null && !host.isEmpty()) {
            return host;
        }
        return ip == null || ip.isEmpty() ? BROADCAST_HOST : ip;
    }

    // ---------------------------------------------------------------- life cycle

    /** Opens the socket (if not yet open) for one more user and starts the heartbeat. */
    public void start(Context context) {
        // users counts calls, not contexts: starting twice with the same context needs two stops.
        synchronized (lock) {
            users++;
            ensureClient();
            // The timer is made once per open period. Its first run comes one period after start,
            // because start itself sends the first discover below.
            if (timer == null) {
                timer = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r, "udp-keepalive");
                    t.setDaemon(true);
                    return t;
                });
                timer.scheduleWithFixedDelay(this::heartbeat, HEARTBEAT_MS, HEARTBEAT_MS, TimeUnit.MILLISECONDS);
            }
        }
        // Runs after the lock is released; send reaches ensureClient, which takes the lock on its
        // own.
        scanDevices(null);
    }

    /** Drops one user; the socket closes and the online table empties when none is left. */
    public void stop(Context context) {
        synchronized (lock) {
            // The count never drops below zero. A stop while it is already zero still runs the
            // shutdown below.
            if (users > 0) {
                users--;
            }
            if (users > 0) {
                return;
            }
            if (timer != null) {
                // shutdownNow interrupts a heartbeat that may be running and cancels the repeating
                // task; the next start makes a new timer.
                timer.shutdownNow();
                timer = null;
            }
            if (client != null) {
                client.close();
                client = null;
            }
            // Only the online table is emptied; DeviceBindMap.boundDevices is left as it is.
            lastSeen.clear();
            DeviceBindMap.onlineDevices.clear();
        }
    }

    /** Same as start: the module SDK's way in. */
    public void bind(Context context) {
        start(context);
    }

    public void unbind(Context context) {
        stop(context);
    }

    /** After a Wi-Fi change: reopen the socket if needed and look for devices again. */
    public void updateNetwork() throws RemoteException {
        synchronized (lock) {
            // With no client, nothing is reopened and the method returns before the scan as well.
            if (client == null) {
                return;
            }
            // Passes null as the network name. The call only acts when the socket has closed, and
            // in that case UdpClient reopens it on its configured port.
            client.connect(null);
        }
        scanDevices(null);
    }

    private UdpClient ensureClient() {
        synchronized (lock) {
            // A closed client is replaced by a new one rather than reopened, so the replacement
            // may end up on a different port.
            if (client != null && !client.isClosed()) {
                return client;
            }
            try {
                client = new UdpClient(LOCAL_PORT);
            } catch (SocketException e) {
                try {
                    Logc.warn("udp port " + LOCAL_PORT + " busy, using any free port: " + e.getMessage());
                    // Port 0 lets the system choose any free port. If that also fails, the
                    // IllegalStateException reaches whoever called start or send, while heartbeat
                    // catches it.
                    client = new UdpClient(0);
                } catch (SocketException e2) {
                    throw new IllegalStateException("cannot open udp socket", e2);
                }
            }
            // The callback is set after construction, so a datagram arriving before this line is
            // dropped by the client's null-callback check.
            client.setCallback(this::onDatagram);
            return client;
        }
    }

    // ---------------------------------------------------------------- observers

    public void setObserver(UdpObserver observer) {
        this.observer = observer;
    }

    /** A screen's observer; the socket stays open until it unregisters. */
    public void registerObserver(Context context, OnDisplayChangeListener listener) {
        // A listener already present is ignored, so it adds only one user however often it
        // registers.
        if (listener == null || screenObservers.containsKey(listener)) {
            return;
        }
        screenObservers.put(listener, context);
        start(context);
    }

    public void unregisterObserver(OnDisplayChangeListener listener) {
        if (listener == null) {
            return;
        }
        Context context = screenObservers.remove(listener);
        // Only a listener that was registered calls stop. Unregistering twice, or unregistering an
        // unknown listener, takes no user away from the others.
        if (context != null) {
            stop(context);
        }
    }

    public void addKeepAliveListener(OnDeviceOnlineListener listener) {
        if (listener != null) {
            keepAliveListeners.add(listener);
        }
    }

    public void removeKeepAliveListener(OnDeviceOnlineListener listener) {
        if (listener != null) {
            keepAliveListeners.remove(listener);
        }
    }

    public boolean isUdpDevice(String mac) {
        // Strips colons and upper-cases before the lookup, so "ac:cf:23:01:02:03" looks up
        // "ACCF23010203".
        return mac != null && DeviceBindMap.onlineDevices.containsKey(mac.replace(":", "").toUpperCase());
    }

    public void log(String msg) {
        Logc.info("udp", msg);
    }

    // ---------------------------------------------------------------- sending

    /**
     * Sends the packet, packing it first when it has no bytes yet. The target is the packet's ip
     * and port, or a broadcast to the devices' port.
     */
    public boolean send(PacketModel model) {
        if (model == null) {
            return false;
        }
        // Packing happens only when data is null, so a model that was already packed is sent
        // unchanged even if its fields changed since.
        if (model.getData() == null) {
            PacketUtils.pack(model);
        }
        String ip = resolveHost(model.getIp());
        // A port of 0 or below means the devices' port.
        int port = model.getPort() > 0 ? model.getPort() : DEVICE_PORT;
        // ensureClient opens a socket if none is open, so a send works even before start. The
        // exception it throws when no port can be bound is not caught here.
        return ensureClient().send(model.getData(), ip, port);
    }

    /** Looks for devices on the LAN; with a MAC only that device is asked. */
    public void scanDevices(String mac) {
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setCommandType(CMD_DISCOVER);
        // A null MAC leaves the device field empty, which asks every device. The model has no ip,
        // so resolveHost turns it into a broadcast unless device.udp.host is set.
        info.setDeviceMac(mac);
        PacketModel model = new PacketModel();
        model.setDeviceInfo(info);
        model.setBody(ByteUtils.createPayload());
        model.setPort(DEVICE_PORT);
        send(model);
    }

    /** Asks the device for its configuration data; it answers with {@link #CMD_CONFIG_DATA}. */
    public void requestConfigData(byte[] mac) {
        UdpDeviceDataBean device = findByMac(ByteUtils.toMacString(mac));
        // When the MAC is not in the online table, packetFor gets only the MAC text, and the
        // request goes to the broadcast address on the devices' port.
        send(packetFor(device, ByteUtils.toMacString(mac), CMD_REQUEST_CONFIG, null));
    }

    /** Control data to the device at this address. */
    public void sendByIp(String ip, byte[] data, String orderid, OnSendListener listener) {
        UdpDeviceDataBean device = null;
        // Linear search of the online table by ip; the first match supplies the header fields.
        // With no match the packet carries no MAC but still goes to the given ip.
        for (UdpDeviceDataBean d : DeviceBindMap.onlineDevices.values()) {
            if (ip != null && ip.equals(d.getIp())) {
                device = d;
                break;
            }
        }
        PacketModel model = packetFor(device, null, CMD_CONTROL, data);
        // Needed for the no-match case, where packetFor sets no ip; a null ip here makes the send
        // a broadcast.
        model.setIp(ip);
        deliver(model, orderid, listener);
    }

    /** Control data to the device with this MAC; fails when it has not been heard on the LAN. */
    public void sendByMac(byte[] mac, byte[] data, String orderid, OnSendListener listener) {
        String macText = ByteUtils.toMacString(mac);
        UdpDeviceDataBean device = findByMac(macText);
        // Unlike sendByIp, an unknown device ends here with a failure callback, and nothing is
        // sent.
        if (device == null) {
            if (listener != null) {
                listener.onSendFailed(-1, orderid, new IllegalStateException("device " + macText + " is not on the LAN"));
            }
            return;
        }
        deliver(packetFor(device, macText, CMD_CONTROL, data), orderid, listener);
    }

    private void deliver(PacketModel model, String orderid, OnSendListener listener) {
        boolean ok;
        Throwable error = null;
        // A RuntimeException from send, for example from ensureClient or packing, becomes a
        // failure that carries the exception. A plain false from the socket becomes a failure with
        // a null error.
        try {
            ok = send(model);
        } catch (RuntimeException e) {
            ok = false;
            error = e;
        }
        if (listener == null) {
            return;
        }
        if (ok) {
            // The codes are fixed, 1 for success and -1 for failure. Success only means the
            // datagram left the socket, since UDP gives no delivery receipt.
            listener.onSendSuccess(1, orderid);
        } else {
            listener.onSendFailed(-1, orderid, error);
        }
    }

    private PacketModel packetFor(UdpDeviceDataBean device, String mac, short command, byte[] body) {
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        // For a known device, the outgoing header repeats the start marker, version, type,
        // sub-type, customer id and MAC stored from its last packet. Otherwise only the MAC and
        // the command are set.
        if (device != null) {
            info.setPacketStart(device.getPacketStart());
            info.setProtocolVersion(device.getProtocolVersion());
            info.setDeviceType((short) device.getDeviceType());
            info.setDeviceSubType((byte) device.getDeviceSubType());
            info.setCustomerId(device.getCustomerId());
            info.setDeviceMac(device.getDeviceMac());
        } else {
            info.setDeviceMac(mac);
        }
        info.setCommandType(command);
        PacketModel model = new PacketModel();
        model.setDeviceInfo(info);
        model.setBody(body);
        if (device != null) {
            model.setIp(device.getIp());
        }
        // Uses the device's stored port when the device is known and that port is positive,
        // otherwise DEVICE_PORT.
        model.setPort(device != null && device.getPort() > 0 ? device.getPort() : DEVICE_PORT);
        return model;
    }

    private UdpDeviceDataBean findByMac(String mac) {
        // The key must already match the table's form apart from case, because colons are not
        // removed here.
        return mac == null ? null : DeviceBindMap.onlineDevices.get(mac.toUpperCase());
    }

    // ---------------------------------------------------------------- receiving

    private void onDatagram(PacketBuffer buffer) {
        byte[] data = buffer.getData();
        // Empty datagrams are dropped before parsing.
        if (data == null || data.length == 0) {
            return;
        }
        PacketModel model = new PacketModel();
        model.setData(data);
        model.setIp(buffer.getIp());
        model.setPort(buffer.getPort());
        try {
            PacketUtils.parse(model);
        } catch (PacketParseException e) {
            Logc.debug("udp drop " + buffer.getIp() + ":" + buffer.getPort() + " " + e.getMessage());
            return;
        }
        // Set again after parse, so the model carries the sender address from the socket whatever
        // parse did to these fields.
        model.setIp(buffer.getIp());
        model.setPort(buffer.getPort());
        String mac = model.getMacAddr();
        // Packets without a MAC still reach the observers but do not count toward online state.
        if (mac != null) {
            // containsKey before put decides the event: only a packet from a MAC that was absent
            // raises it, and later packets just refresh the entry and the time.
            boolean wasOnline = DeviceBindMap.onlineDevices.containsKey(mac);
            DeviceBindMap.onlineDevices.put(mac, model.getDeviceInfo());
            lastSeen.put(mac, System.currentTimeMillis());
            if (!wasOnline) {
                notifyOnline(true, mac);
            }
        }
        dispatch(model);
    }

    /** Hands a parsed packet to the module observer, the screens and the global observers. */
    public void dispatch(PacketModel model) {
        // The order is fixed: the module observer, then each screen listener, then the global
        // Observable list. Each call is wrapped so one failing receiver does not stop the rest.
        // When reached from onDatagram this runs on the receive thread, so a slow receiver delays
        // the next datagram.
        UdpObserver o = observer;
        if (o != null) {
            try {
                o.receive(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (OnDisplayChangeListener l : screenObservers.keySet()) {
            try {
                l.receive(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Observable.notifyObservers(model);
    }

    private void heartbeat() {
        long now = System.currentTimeMillis();
        // Removing while iterating a ConcurrentHashMap is allowed. The test is strictly greater,
        // so a MAC last heard at 0 ms is dropped at a tick whose time is 30 001 ms or later, not
        // at exactly 30 000.
        for (Map.Entry<String, Long> e : lastSeen.entrySet()) {
            if (now - e.getValue() > OFFLINE_AFTER_MS) {
                lastSeen.remove(e.getKey());
                DeviceBindMap.onlineDevices.remove(e.getKey());
                notifyOnline(false, e.getKey());
            }
        }
        // Caught so a send failure never escapes to the scheduled executor, which would cancel the
        // repeating task after an uncaught exception.
        try {
            scanDevices(null);
        } catch (RuntimeException e) {
            Logc.warn("udp heartbeat failed: " + e.getMessage());
        }
    }

    private void notifyOnline(boolean online, String mac) {
        for (OnDeviceOnlineListener l : keepAliveListeners) {
            // A listener with an empty MAC set hears about every device. Otherwise it hears only
            // about MACs in its set, compared exactly as stored.
            if (l.getMacAddresses().isEmpty() || l.getMacAddresses().contains(mac)) {
                try {
                    l.onStateChanged(online, mac);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
