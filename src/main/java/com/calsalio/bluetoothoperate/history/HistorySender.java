/*
 * Tracks a history transfer driven through HetBleDevice and collects received packets in an
 * app-private file. start or begin arm the sending and active flags. sendNext issues one status
 * request per arming and re-posts itself every second on the main looper until cancelTimeout
 * removes it. A successful status leads to sendNextPacket, going through sendEndCommand first when
 * starting from index 1. sendNextPacket sends one "json" request per index and, once currentIndex
 * reaches totalCount, delivers the whole file and deletes it. parseResponse fills totalCount or
 * appends data, and buildCommand encodes currentIndex for the caller.
 */
package com.calsalio.bluetoothoperate.history;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.device.HetBleDevice;
import com.calsalio.bluetoothoperate.listener.ISendCallback;
import com.calsalio.log.Logc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class HistorySender {
    public static final String HISTORY_FILE = "HISTORY_DATA";

    public HistorySender(Context context, HetBleDevice device, HistorySendCallback callback) {
        this.context = context.getApplicationContext();
        this.device = device;
        this.callback = callback;
    }

    public void saveHistory(String history) {
        // Data saved outside an active transfer marks the device as being operated.
        if (!active) {
            operating = true;
        }
        // Null input throws before anything is logged or written.
        Objects.requireNonNull(history, "this json is null!");
        Logc.debug(HISTORY_FILE + ":" + history);

        FileOutputStream fout = null;
        try {
            fout = context.openFileOutput(HISTORY_FILE, Context.MODE_APPEND);
            fout.write(HexUtil.decodeHex(history.toCharArray()));
        } catch (IOException e) {
            e.printStackTrace();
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

    private Context context;
    private HetBleDevice device;
    private HistorySendCallback callback;
    private int totalCount;
    private int currentIndex;
    private boolean fromStart;
    private boolean active;
    private boolean sending;
    private boolean operating;

    /**
     * Each message calls sendNext, which posts another one, so polling continues every second
     * until cancelTimeout.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            sendNext();
        }
    };

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isOperating() {
        return operating;
    }

    public void cancelTimeout() {
        // Removes every pending message; in this class this is what ends the once-a-second loop.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only flags are cleared; totalCount, currentIndex, the file and any scheduled polling stay as
     * they are.
     */
    public void reset() {
        operating = false;
        fromStart = false;
        sending = false;
        active = false;
    }

    /**
     * Arms a transfer without sending anything; the next sendNext call, such as a pending poll,
     * issues the status request.
     */
    public void begin() {
        operating = false;
        fromStart = false;
        sending = true;
        active = true;
    }

    public void start(int startIndex) {
        operating = false;
        // Starting from index 1 discards any earlier file and routes the status reply through
        // sendEndCommand. Any other index keeps the file and continues from startIndex.
        if (startIndex == 1) {
            fromStart = true;
            context.deleteFile(HISTORY_FILE);
        } else {
            fromStart = false;
        }
        sending = true;
        active = true;
        currentIndex = startIndex;
        sendNext();
    }

    public void clear() {
        reset();
    }

    private void sendNext() {
        if (device != null && sending) {
            // Clearing sending first means later polls only reschedule themselves until start or
            // begin arms it again.
            sending = false;
            device.sendGetStatus(new ISendCallback<String>() {
                @Override
                public void onSendSuccess(String s, int identity) {
                    if (fromStart) {
                        if (totalCount > 0) {
                            sendEndCommand();
                        } else {
                            // Starting from index 1 with no known packet count delivers null
                            // instead of data.
                            if (callback != null) callback.onData(null);
                        }
                    } else {
                        sendNextPacket();
                    }
                }

                @Override
                public void onSendFail(String errMsg, int identity) {
                    if (callback != null) {
                        callback.onSendFail(errMsg, identity);
                    }
                }
            });
        }
        // keeps polling once a second
        timeoutHandler.sendEmptyMessageDelayed(2, 1000);
    }

    private void sendEndCommand() {
        if (device != null) {
            device.sendSettingJson(new ISendCallback<String>() {
                @Override
                public void onSendSuccess(String s, int identity) {
                    sendNextPacket();
                }

                @Override
                public void onSendFail(String errMsg, int identity) {
                    if (callback != null) {
                        callback.onSendFail(errMsg, identity);
                    }
                }
            }, "json");
        }
    }

    private void sendNextPacket() {
        if (device != null) {
            // When currentIndex equals totalCount, the whole file is delivered and deleted; a read
            // failure is only printed.
            if (currentIndex == totalCount) {
                FileInputStream inputStream = null;
                try {
                    inputStream = context.openFileInput(HISTORY_FILE);
                    byte[] bytes = new byte[inputStream.available()];
                    inputStream.read(bytes);
                    if (callback != null) callback.onData(bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    context.deleteFile(HISTORY_FILE);
                }
            }

            // Each call sends one request and advances currentIndex; once it passes totalCount,
            // further calls send nothing.
            if (currentIndex < totalCount + 1 && active) {
                device.sendJson("json");
                currentIndex++;
            }
        }
    }

    public HistorySender setOperating(boolean operateDevice) {
        operating = operateDevice;
        return this;
    }

    public String parseResponse(int protocolVersion, byte[] data) {
        String hexStr = "";
        // Version 0x05 carries the total packet count at bytes 4..5 and needs at least 6 bytes.
        // Versions other than 0x05 or 0x06 return an empty string.
        if (protocolVersion == 0x05) {
            // total packet count sits at bytes 4..5
            if (data != null && data.length >= 6) {
                byte[] payload = new byte[2];
                System.arraycopy(data, 4, payload, 0, 2);
                totalCount = ConvertUtil.bytesToInt(payload);
            }
            hexStr = HexUtil.encodeHexStr(data);
        } else if (protocolVersion == 0x06) {
            hexStr = HexUtil.encodeHexStr(data);
            saveHistory(hexStr);
        }
        return hexStr;
    }

    public byte[] buildCommand(int protocolVersion, String json) {
        // currentIndex is encoded as two bytes. Version 0x06 sends just those, 0x07 adds a
        // trailing 0, and any other version gets null.
        byte[] packIndex = ConvertUtil.intToBytes(currentIndex, 2);
        if (protocolVersion==0x06){
            return new byte[]{packIndex[0], packIndex[1]};
        }else if (protocolVersion==0x07){
            return new byte[]{packIndex[0], packIndex[1], 0};
        }
        return null;
    }
}
