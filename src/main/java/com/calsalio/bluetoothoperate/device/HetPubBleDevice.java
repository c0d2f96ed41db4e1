/*
 * Builds a queued write pipe and an indicate pipe on construction. One parser encodes outgoing
 * commands and decodes incoming ones. send wraps the command and payload into a CmdInfo and
 * encodes it. It then either submits it to the write pipe or, while disconnected, parks it in
 * waiting and calls reconnect. When processPipes runs with no pipes left pending, the parked
 * commands are written in the order they were sent. Notifications reach onSuccess, which parses
 * each frame and gives every receive callback its own clone.
 */
package com.calsalio.bluetoothoperate.device;

import androidx.annotation.NonNull;

import com.calsalio.bluetoothbase.callback.BleCallback;
import com.calsalio.bluetoothbase.callback.OnDisplayChangeListener;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.pipe.BufferPipe;
import com.calsalio.bluetoothoperate.pipe.IndicatePipe;
import com.calsalio.bluetoothoperate.pipe.QueuedWritePipe;
import com.calsalio.bluetoothoperate.pipe.UuidPacket;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A device speaking the public HET BLE protocol (0x3A frames on service ff12: writes on ff01,
 * notifications on ff02). Received frames are parsed into {@link HetOpenPlatformCmdInfo} and handed
 * to every receive callback; commands written before the link is up wait for it.
 */
public class HetPubBleDevice extends AbstractBleConnection implements OnDisplayChangeListener<byte[]> {

    public static final String SERVICE_UUID = "0000ff12-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_UUID = "0000ff02-0000-1000-8000-00805f9b34fb";
    public static final String CCC_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_PIPE = "write";
    public static final String NOTIFY_PIPE = "notify";

    /** History commands: info request, data request and data acknowledge. */
    public static final byte[] HISTORY_INFO_REQUEST = {0x00, 0x30};
    public static final byte[] HISTORY_DATA_REQUEST = {0x00, 0x31};
    public static final byte[] HISTORY_DATA_ACK = {0x00, 0x32};

    /**
     * Copy-on-write, so a callback may remove itself inside onReceive without disturbing the loops
     * in onSuccess and onFailure.
     */
    private final List<IReceiveCallback<HetOpenPlatformCmdInfo>> receiveCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Commands sent while disconnected; every access is synchronized on the list itself.
     */
    private final List<CmdInfo> waiting = new ArrayList<>();
    /**
     * Also installed as deviceCallback in the constructor, so the base connection and this class
     * share one parser instance.
     */
    private final HetOpenPlatformParser parser = new HetOpenPlatformParser(null);

    public HetPubBleDevice(@NonNull String mac) {
        super(mac);
        this.deviceCallback = parser;
        addPipe(WRITE_PIPE, new QueuedWritePipe(new UuidPacket()
                .setServiceUuid(SERVICE_UUID)
                .setCharacteristicUuid(WRITE_UUID)));
        BufferPipe notify = new IndicatePipe(new UuidPacket()
                .setServiceUuid(SERVICE_UUID)
                .setCharacteristicUuid(NOTIFY_UUID)
                .setDescriptorUuid(CCC_UUID), false);
        // Registering this object as the data callback routes each notification to onSuccess and
        // each pipe failure to onFailure.
        notify.addDataCallback(this);
        addPipe(NOTIFY_PIPE, notify);
    }

    public void addReceiveCallback(IReceiveCallback<HetOpenPlatformCmdInfo> callback) {
        if (callback != null && !receiveCallbacks.contains(callback)) {
            receiveCallbacks.add(callback);
        }
    }

    public void removeReceiveCallback(IReceiveCallback<HetOpenPlatformCmdInfo> callback) {
        receiveCallbacks.remove(callback);
    }

    public void requestHistoryInfo(BleCallback<CmdInfo> callback) {
        send(HISTORY_INFO_REQUEST, new byte[0], callback);
    }

    public void requestHistoryData(BleCallback<CmdInfo> callback, byte[] packetIndex) {
        send(HISTORY_DATA_REQUEST, packetIndex, callback);
    }

    public void ackHistoryData(BleCallback<CmdInfo> callback, byte[] ack) {
        send(HISTORY_DATA_ACK, ack, callback);
    }

    /** Frames cmd + data and writes it (or keeps it until the link is ready). */
    public void send(byte[] cmd, byte[] data, final BleCallback<CmdInfo> callback) {
        CmdInfo info = new CmdInfo();
        info.setMac(mac);
        // The command is also kept as a number, which writeCmd turns back into two bytes.
        info.setCmd(ConvertUtil.bytesToInt(cmd));
        // The builder lays out the frame from the command flag and the payload; requestHistoryInfo
        // passes an empty payload here.
        info.setSendParameter(new HetCmdAssemble.Builder().commandFlag(cmd).data(data).build());
        if (callback != null) {
            // Adapts the caller's BleCallback to the listener type CmdInfo carries. Without a
            // callback the command is sent with no result reported.
            info.setCallback(new OnDisplayChangeListener<CmdInfo>() {
                @Override
                public void onSuccess(CmdInfo cmdInfo, int type) {
                    callback.onSuccess(cmdInfo, type);
                }

                @Override
                public void onFailure(BleException exception) {
                    callback.onFailure(exception);
                }
            });
        }
        // Encoded before the connection check, so a parked command is already framed when it is
        // written later.
        parser.encode(info);
        if (isConnected()) {
            write(info);
        } else {
            synchronized (waiting) {
                waiting.add(info);
            }
            // Every send while disconnected calls reconnect again, and the commands pile up in
            // waiting in send order.
            reconnect();
        }
    }

    private void write(CmdInfo info) {
        QueuedWritePipe pipe = (QueuedWritePipe) pipeMap.get(WRITE_PIPE);
        if (pipe == null) {
            // With no write pipe the command fails at once through its callback, with an
            // InitiatedException tagged with the command; it is not queued.
            if (info.getCallback() != null) {
                info.getCallback().onFailure(new InitiatedException().setTag(info));
            }
            return;
        }
        pipe.submit(info);
    }

    @Override
    protected void processPipes(android.bluetooth.BluetoothGatt gatt) {
        // The waiting list is flushed only on a call that finds pendingPipes empty. The list is
        // copied and cleared under the lock, the base processing runs, and then the copied
        // commands are written in their original order.
        if (pendingPipes.isEmpty()) {
            List<CmdInfo> pending;
            synchronized (waiting) {
                pending = new ArrayList<>(waiting);
                waiting.clear();
            }
            super.processPipes(gatt);
            for (CmdInfo info : pending) {
                write(info);
            }
            return;
        }
        super.processPipes(gatt);
    }

    @Override
    public void onSuccess(byte[] data, int type) {
        HetOpenPlatformCmdInfo info;
        try {
            // A frame that fails to parse is logged and dropped; receive callbacks hear nothing of
            // it. A null parse result is dropped as well.
            info = (HetOpenPlatformCmdInfo) parser.parse(data);
        } catch (Exception e) {
            Logc.error("HetPubBleDevice: bad frame " + e.getMessage());
            return;
        }
        if (info == null) {
            return;
        }
        info.setMac(mac);
        for (IReceiveCallback<HetOpenPlatformCmdInfo> cb : receiveCallbacks) {
            // Each callback gets its own clone stamped with this device's MAC, so one callback's
            // edits stay invisible to the others; the type passed is always 0.
            cb.onReceive(info.clone(), 0);
        }
    }

    @Override
    public void onFailure(BleException exception) {
        for (IReceiveCallback<HetOpenPlatformCmdInfo> cb : receiveCallbacks) {
            // Failures reported by the notify pipe go to every receive callback with type -1.
            cb.onReceiveFail(exception.getDescription(), -1);
        }
    }

    @Override
    public void writeCmd(CmdInfo cmdInfo) {
        // Only a byte[] send parameter is used as the payload; any other value is replaced by an
        // empty payload. The int command is turned back into two bytes for send.
        byte[] payload = cmdInfo.getSendParameter() instanceof byte[] ? (byte[]) cmdInfo.getSendParameter() : new byte[0];
        send(ConvertUtil.intToBytes(cmdInfo.getCmd(), 2), payload, cmdInfo.getCallback());
    }

    @Override
    public void readCmd(CmdInfo cmdInfo) {
        // A read is sent as an ordinary command through writeCmd; there is no separate read path.
        writeCmd(cmdInfo);
    }
}
