/*
 * Routes the history frame types to one HistorySender and relays the sender's results to the
 * caller's IHistoryDataCallback. Parse calls for types 5 and 6 and build calls for types 6 and 7
 * go to the sender. The sender's onData and onSendFail pass through unchanged.
 */
package com.calsalio.bluetoothoperate.history;

import android.content.Context;

import com.calsalio.bluetoothoperate.device.HetBleDevice;

/**
 * Sits between a HET BLE device and its model parser for the history (offline records) frames and
 * drives a {@link HistorySender}: type 5 frames carry the record page count, type 6 frames one page
 * each; the commands of types 6 and 7 carry the page index. Other types are left to the model
 * parser (empty string / null answers). The collected pages go to
 * {@link IHistoryDataCallback#onData(byte[])}.
 */
public class HistoryDataProxy {

    public static final int TYPE_HISTORY_COUNT = 5;
    public static final int TYPE_HISTORY_PAGE = 6;
    public static final int TYPE_HISTORY_ACK = 7;

    private final HistorySender sender;

    public HistoryDataProxy(Context context, HetBleDevice device, final IHistoryDataCallback callback) {
        // The adapter only relays, so the callback passed in must be non-null; both methods call
        // it without a check.
        sender = new HistorySender(context, device, new HistorySendCallback() {
            @Override
            public void onData(byte[] data) {
                callback.onData(data);
            }

            @Override
            public void onSendFail(String errMsg, int identity) {
                callback.onSendFail(errMsg, identity);
            }
        });
    }

    /** Starts a transfer at page index startIndex (1 = from the first page, dropping older pages). */
    public void startSync(int startIndex) {
        sender.start(startIndex);
    }

    public HistorySender getSender() {
        return sender;
    }

    public String parseByteToJson(int type, byte[] data) {
        if (type == TYPE_HISTORY_COUNT || type == TYPE_HISTORY_PAGE) {
            // Type 6 appears on both sides: here it is a received page, and in parseJsonToByte it
            // is an outgoing page command.
            return sender.parseResponse(type, data);
        }
        return "";
    }

    public byte[] parseJsonToByte(int type, String json) {
        if (type == TYPE_HISTORY_PAGE || type == TYPE_HISTORY_ACK) {
            return sender.buildCommand(type, json);
        }
        return null;
    }
}
