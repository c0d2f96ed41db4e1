/*
 * Receives OTA upgrade progress, errors, messages, start and completion events.
 */
package com.calsalio.hetbleotasdk.callback;

public interface OtaListener {

  void onProgress(int progress);

  void onError(String error);

  void onCompleted();

  void onMessage(String msg);

  void onStartUpgrade();
}
