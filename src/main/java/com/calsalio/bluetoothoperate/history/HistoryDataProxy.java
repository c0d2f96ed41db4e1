package com.calsalio.bluetoothoperate.history;

import android.content.Context;

import com.calsalio.bluetoothoperate.listener.IBleModelParse;
import com.calsalio.log.Logc;

import java.io.ByteArrayOutputStream;

/**
 * Sits between a HET BLE device and its model parser for the history (offline records) frames:
 * type 3 frames start a sync (record count), type 5 frames carry records, which are collected and
 * handed to {@link IHistoryDataCallback#onData(byte[])} when the announced count is reached.
 * Other types are left to the model parser (empty string / null answers).
 */
public class HistoryDataProxy {

    public static final int TYPE_HISTORY_INFO = 3;
    public static final int TYPE_HISTORY_DATA = 5;

    private final Context context;
    private final IHistoryDataCallback callback;
    private final IBleModelParse modelParse;
    private final ByteArrayOutputStream records = new ByteArrayOutputStream();
    private boolean syncing;
    private int expected;
    private int received;
    private int syncMode;

    public HistoryDataProxy(Context context, IHistoryDataCallback callback, IBleModelParse modelParse) {
        this.context = context;
        this.callback = callback;
        this.modelParse = modelParse;
    }

    /** Starts collecting history frames; mode is the sync mode sent by the device layer (1 = all). */
    public synchronized void startSync(int mode) {
        syncMode = mode;
        syncing = true;
        expected = 0;
        received = 0;
        records.reset();
        Logc.info("history sync start, mode " + mode);
    }

    public synchronized boolean isSyncing() {
        return syncing;
    }

    /**
     * Handles history frames; returns "" for any frame it does not consume so the caller's model
     * parser runs instead.
     */
    public synchronized String parseByteToJson(int type, byte[] data) {
        if (!syncing || data == null) {
            return "";
        }
        if (type == TYPE_HISTORY_INFO) {
            expected = data.length >= 2 ? ((data[0] & 0xFF) << 8) | (data[1] & 0xFF) : 0;
            received = 0;
            records.reset();
            if (expected == 0) {
                finish();
            }
            return "{\"historyCount\":" + expected + "}";
        }
        if (type == TYPE_HISTORY_DATA) {
            records.write(data, 0, data.length);
            received++;
            if (expected > 0 && received >= expected) {
                finish();
            }
            return "{\"historyReceived\":" + received + ",\"historyCount\":" + expected + "}";
        }
        return "";
    }

    /** History frames are only received, never sent: null lets the model parser encode. */
    public byte[] parseJsonToByte(int type, String json) {
        return null;
    }

    private void finish() {
        syncing = false;
        byte[] all = records.toByteArray();
        records.reset();
        if (callback != null) {
            callback.onData(all);
        }
    }

    public Context getContext() {
        return context;
    }

    public int getSyncMode() {
        return syncMode;
    }

    public IBleModelParse getModelParse() {
        return modelParse;
    }
}
