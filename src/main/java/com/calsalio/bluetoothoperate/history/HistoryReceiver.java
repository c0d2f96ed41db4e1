/*
 * Downloads a device's history records packet by packet over BLE and reassembles them in an
 * app-private file. start registers this object as a receive callback and asks for history info.
 * The START reply gives the packet count and byte length. Each DATA reply is then appended to the
 * file and acknowledged, with a 20-second main-looper timeout re-armed at each step. After the
 * last packet the file is read back, trimmed to the announced length, handed to the listener and
 * deleted. Counters are shared by every method, so start must run before replies arrive; reset or
 * a timeout clears them and unregisters.
 */
package com.calsalio.bluetoothoperate.history;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.callback.BleCallback;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.device.HetPubBleDevice;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HistoryReceiver implements IReceiveCallback<HetOpenPlatformCmdInfo> {

    public static final String HISTORY_FILE = "HISTORY_DATA";
    /**
     * The timer is re-armed after each request or ack, and cancelled when a reply arrives or the
     * last packet is acknowledged.
     */
    private static final int TIMEOUT_MS = 20000;
    private static final int TIMEOUT_MSG = 1;

    private boolean pending;
    private int currentPacket;
    private int totalLength;
    private int totalPackets;
    private boolean enabled;

    private Context context;
    private HetPubBleDevice device;
    private HistoryReceiveCallback listener;

    /**
     * The handler runs on the main looper, so a timeout reports "timeout" and resets on the main
     * thread, whichever thread armed it.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.onError("timeout");
            }
            HistoryReceiver.this.reset();
        }
    };


    public HistoryReceiver(Context context, HetPubBleDevice device, HistoryReceiveCallback callback) {
        this.context = context.getApplicationContext();
        this.device = device;
        this.listener = callback;
    }


    public void saveHistory(String history) {
        // Null or empty input throws NullPointerException instead of writing nothing.
        if (history == null || history.isEmpty()) throw new NullPointerException("this json is null or empty!");

        FileOutputStream fout = null;
        try {
            // MODE_APPEND adds each packet's bytes after the previous ones; start and reset delete
            // the file so a transfer begins empty.
            fout = context.openFileOutput(HISTORY_FILE, Context.MODE_APPEND);
            fout.write(HexUtil.decodeHex(history.toCharArray()));
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) listener.onError("save history error!");
            // reset clears enabled, which is why onReceive checks isEnabled again right after
            // saving.
            reset();
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    private static final int CMD_HISTORY_START = 41008, CMD_HISTORY_DATA = 41009;
    private BleCallback<CmdInfo> ackCallback = new BleCallback<CmdInfo>() {

        @Override
        public void onSuccess(CmdInfo cmdInf, int packType) {
        }

        @Override
        public void onFailure(BleException exception) {
            listener.onError(exception.getDescription());
        }
    };

    @Override
    public void onReceive(HetOpenPlatformCmdInfo cmdInfo, int packType) {
        if (!isEnabled()) {
            // While disabled, every reply is dropped and a "pause_history" event is posted
            // instead.
            PermissionCheck.getInstance().eventBus.post("pause_history", null);
            return;
        }
        if (cmdInfo == null) {
            listener.onError("receive error!");
            return;
        }
        int cmdId = cmdInfo.getCmd();
        switch (cmdId) {
            case CMD_HISTORY_START:
                cancelTimeout();
                byte[] data = (byte[]) cmdInfo.getReceivePacket();
                // The START reply must hold at least 12 bytes to cover both fields read below.
                if (data == null || data.length < 12) {
                    listener.onError("receive error!");
                    return;
                }
                // packet count at bytes 10..11, total data length at bytes 6..9
                byte[] totalPackagesArray = new byte[2];
                System.arraycopy(data, 10, totalPackagesArray, 0, 2);
                totalPackets = ConvertUtil.bytesToInt(totalPackagesArray);

                byte[] totalLengthArray = new byte[4];
                System.arraycopy(data, 6, totalLengthArray, 0, 4);
                totalLength = ConvertUtil.bytesToInt(totalLengthArray);

                pending = false;

                if (totalPackets > 0) {
                    sendPacketRequest();
                } else {
                    // A count of zero means there is nothing to download, reported as
                    // onData(null).
                    if (listener != null) listener.onData(null);
                }
                break;
            case CMD_HISTORY_DATA:
                cancelTimeout();
                byte[] error = (byte[]) cmdInfo.getReceivePacket();
                if (error != null && error.length > 9) {
                    // Drops the first 8 bytes and the last byte: a 20-byte reply yields 11 payload
                    // bytes, indices 8..18.
                    byte[] outData = new byte[error.length - 9];
                    System.arraycopy(error, 8, outData, 0, outData.length);
                    saveHistory(HexUtil.encodeHexStr(outData));
                    if (!isEnabled()) {
                        return;
                    }
                }
                if (totalPackets > 0) {
                    // currentPacket is the index just received, so with 3 packets the steps report
                    // 33, 66 and 100.
                    listener.onProgress(currentPacket * 100 / totalPackets);
                }
                sendNextPacket();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveFail(String errorMsg, int packType) {
    }

    private void requestHistory() {
        if (pending) {
            startTimeout();
            device.requestHistoryInfo(ackCallback);
        }
    }

    private void sendPacketRequest() {
        // The current index is sent as two bytes; the ack in sendNextPacket uses the same two
        // bytes plus a 0.
        byte[] packIndex = ConvertUtil.intToBytes(currentPacket, 2);
        byte[] data = new byte[]{packIndex[0], packIndex[1]};
        device.requestHistoryData(ackCallback, data);
        startTimeout();
    }

    private void sendNextPacket() {
        // This is reached when the packet just received is the last one. With totalPackets 3 and
        // numbering from 1, the file is read after the third DATA reply.
        if (currentPacket == totalPackets) {
            FileInputStream inputStream = null;
            try {
                inputStream = context.openFileInput(HISTORY_FILE);
                int len = inputStream.available();
                // Reads at most totalLength bytes, so bytes beyond the announced length are left
                // out; a negative length gives an empty array.
                byte[] bytes = new byte[Math.max(0, len > totalLength ? totalLength : len)];
                int readSize = inputStream.read(bytes);
                if (readSize > 0) {
                    if (listener != null) listener.onData(bytes);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) listener.onError("read history error!");
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                context.deleteFile(HISTORY_FILE);
                // The transfer is finished, so the receiver stops getting device callbacks.
                device.removeReceiveCallback(this);
            }
        }

        // Acks go out for indexes up to and including totalPackets. The last ack cancels the timer
        // instead of re-arming it, and the increment moves past totalPackets so later DATA replies
        // send no more acks.
        if (currentPacket < totalPackets + 1 && isEnabled()) {
            byte[] packIndex = ConvertUtil.intToBytes(currentPacket, 2);
            byte[] data = new byte[]{packIndex[0], packIndex[1], 0};
            device.ackHistoryData(ackCallback, data);

            if (currentPacket != totalPackets) {
                startTimeout();
            } else {
                cancelTimeout();
            }

            currentPacket++;
        }
    }

    private void startTimeout() {
        timeoutHandler.removeMessages(TIMEOUT_MSG);
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_MSG, TIMEOUT_MS);
    }

    private void cancelTimeout() {
        timeoutHandler.removeMessages(TIMEOUT_MSG);
    }

    /**
     * Only the timer is cancelled; counters and the file are kept so enable can resume from
     * currentPacket.
     */
    public void disable() {
        enabled = false;
        if (totalPackets > 0) {
            cancelTimeout();
        }
    }

    public void enable() {
        enabled = true;
        if (totalPackets > 0) {
            sendPacketRequest();
        }
    }

    public void start() {
        device.addReceiveCallback(this);
        context.deleteFile(HISTORY_FILE);
        enabled = true;
        // Packet numbering starts at 1, and pending lets requestHistory send the info request.
        pending = true;
        currentPacket = 1;
        requestHistory();
    }

    public void reset() {
        enabled = false;
        pending = true;
        totalPackets = 0;
        totalLength = 0;
        currentPacket = 0;
        context.deleteFile(HISTORY_FILE);
        device.removeReceiveCallback(this);
    }
}
