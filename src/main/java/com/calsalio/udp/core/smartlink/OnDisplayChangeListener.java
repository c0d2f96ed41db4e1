package com.calsalio.udp.core.smartlink;

import android.content.Context;

import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.observer.Observable;
import com.calsalio.udp.core.observer.PacketObserver;
import com.calsalio.udp.core.smartlink.callback.OnDataCallback;
import com.calsalio.udp.core.smartlink.callback.OnDeviceRecvSsidListener;
import com.calsalio.udp.core.smartlink.callback.OnUdpDataCallback;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The UDP side of Wi-Fi binding. While started it watches the LAN: a device's acknowledgement of
 * the router credentials (0x8200) goes to the OnDeviceRecvSsidListener, and every other packet from
 * a device (its announcement once it joined the router) goes to the callback given at
 * construction. It also sends the router credentials: to one device on its access point
 * ({@link #send}, {@link #sendData}) or, for smartlink, as a broadcast repeated every second
 * ({@link #startConfig}) until {@link #stop}.
 */
public class OnDisplayChangeListener implements PacketObserver {
    private static final long CONFIG_INTERVAL_MS = 1000L;

    private final OnUdpDataCallback<UdpDeviceDataBean> udpCallback;
    private final OnDataCallback<UdpDeviceDataBean> dataCallback;
    private volatile OnDeviceRecvSsidListener onDeviceRecvSsidListener;
    private volatile boolean started;
    private volatile Thread configThread;

    public OnDisplayChangeListener(OnUdpDataCallback<UdpDeviceDataBean> callback) {
        this.udpCallback = callback;
        this.dataCallback = null;
    }

    public OnDisplayChangeListener(OnDataCallback<UdpDeviceDataBean> callback) {
        this.udpCallback = null;
        this.dataCallback = callback;
    }

    public void setOnDeviceRecvSsidListener(OnDeviceRecvSsidListener listener) {
        this.onDeviceRecvSsidListener = listener;
    }

    /** Opens the LAN channel and starts listening; calling it again does nothing. */
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        UdpDataManager.getInstance().start(context);
        Observable.register(this);
        started = true;
    }

    public void startService(Context context) {
        start(context);
    }

    /** Stops any broadcast and stops listening. */
    public synchronized void stopService(Context context) {
        stopConfig();
        if (!started) {
            return;
        }
        Observable.unregister(this);
        UdpDataManager.getInstance().stop(context);
        started = false;
    }

    public void stop(Context context) {
        stopService(context);
    }

    /**
     * Broadcasts the router credentials every second until stopped, so devices in smartlink mode
     * can join the router. Body: SSID length, SSID, router password length, password, bind key
     * length, bind key (UTF-8, one length byte each), then the 4-byte customer id.
     *
     * @param isOpenChannel true: open-protocol frames (head 0x5A); false: legacy frames
     */
    public void startConfig(String ssid, short deviceType, String ssidPassword, String passWord,
                            boolean isOpenChannel, int customId) {
        start(null);
        stopConfig();
        final PacketModel model = new PacketModel();
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setPacketStart(isOpenChannel ? UdpDeviceDataBean.OPEN_PROTOCOL_START : UdpDeviceDataBean.LEGACY_PROTOCOL_START);
        info.setDeviceType(deviceType);
        info.setCustomerId(customId);
        info.setCommandType(UdpDataManager.CMD_SMARTLINK_CONFIG);
        model.setDeviceInfo(info);
        model.setBody(configBody(ssid, ssidPassword, passWord, customId));
        Thread t = new Thread(() -> {
            while (configThread == Thread.currentThread()) {
                model.setData(null);
                model.getDeviceInfo().setFrameSN(0);
                try {
                    UdpDataManager.getInstance().send(model);
                } catch (RuntimeException e) {
                    Logc.warn("smartlink send failed: " + e.getMessage());
                }
                try {
                    Thread.sleep(CONFIG_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "smartlink-config");
        t.setDaemon(true);
        configThread = t;
        t.start();
    }

    private void stopConfig() {
        Thread t = configThread;
        configThread = null;
        if (t != null) {
            t.interrupt();
        }
    }

    static byte[] configBody(String ssid, String ssidPassword, String key, int customId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String s : new String[]{ssid, ssidPassword, key}) {
            byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
            out.write(b.length & 0xff);
            out.write(b, 0, Math.min(b.length, 255));
        }
        out.write((customId >> 24) & 0xff);
        out.write((customId >> 16) & 0xff);
        out.write((customId >> 8) & 0xff);
        out.write(customId & 0xff);
        return out.toByteArray();
    }

    /** The router credentials (command 0x8100, legacy frame) to the device's access point. */
    public void send(String ip, byte[] body) {
        sendWifiInfo(ip, body, UdpDeviceDataBean.LEGACY_PROTOCOL_START);
    }

    /** The router credentials (command 0x8100, open-protocol frame) to the device's access point. */
    public void sendData(String ip, byte[] body) {
        sendWifiInfo(ip, body, UdpDeviceDataBean.OPEN_PROTOCOL_START);
    }

    private void sendWifiInfo(String ip, byte[] body, byte head) {
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setPacketStart(head);
        info.setCommandType(UdpDataManager.CMD_WIFI_INFO);
        PacketModel model = new PacketModel();
        model.setDeviceInfo(info);
        model.setBody(body);
        model.setIp(ip);
        model.setPort(UdpDataManager.DEVICE_PORT);
        try {
            UdpDataManager.getInstance().send(model);
        } catch (RuntimeException e) {
            Logc.warn("send 8100 to " + ip + " failed: " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void receive(PacketModel packet) {
        if (packet == null || packet.getDeviceInfo() == null) {
            return;
        }
        UdpDeviceDataBean device = packet.getDeviceInfo();
        if (packet.getCommand() == UdpDataManager.CMD_WIFI_INFO_ACK) {
            OnDeviceRecvSsidListener l = onDeviceRecvSsidListener;
            if (l != null) {
                l.onResult(device);
            }
            return;
        }
        if (device.getDeviceMac() == null) {
            return;
        }
        if (udpCallback != null) {
            udpCallback.onReceive(device);
        }
        if (dataCallback != null) {
            dataCallback.onData(device);
        }
    }
}
