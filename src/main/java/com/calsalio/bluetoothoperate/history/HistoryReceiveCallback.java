/*
 * Gets a history download's progress percentage, final bytes and error text.
 */
package com.calsalio.bluetoothoperate.history;

public interface HistoryReceiveCallback {
  void onProgress(int progress);

  void onData(byte[] data);

  void onError(String message);
}
