package com.calsalio.bluetoothoperate.history;

/**
 * Receives the assembled history bytes, null when there is none, and send failures.
 */
public interface HistorySendCallback {
  void onData(byte[] data);

  void onSendFail(String errMsg, int identity);

}
