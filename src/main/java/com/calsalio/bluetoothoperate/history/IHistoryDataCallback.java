package com.calsalio.bluetoothoperate.history;

import com.calsalio.bluetoothoperate.listener.IReceiveCallback;

/**
 * What a history proxy needs from its device: raw frames in, parsed history out, failures, and a
 * hook for debugging taps.
 */
public interface IHistoryDataCallback {

    /** A whole history record set arrived. */
    void onData(byte[] bytes);

    /** Sending a history request failed. */
    void onSendFail(String msg, int type);

    /** Frames received from the device, to be reassembled and dispatched. */
    void receiveBytes(byte[] data, IReceiveCallback<String> receiveCallback);

    /** Tap on received data (type 0 = plain, otherwise encrypted). */
    void hookData(byte[] data, int dataType);
}
