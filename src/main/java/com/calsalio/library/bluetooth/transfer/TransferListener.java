/*
 * Receives transferred bytes, progress given as a packet size, or failure text.
 */
package com.calsalio.library.bluetooth.transfer;

public interface TransferListener {

    void onData(byte[] receivedData);

    void onProgress(int packetSize);

    void onFailed(String errorMsg);
}
