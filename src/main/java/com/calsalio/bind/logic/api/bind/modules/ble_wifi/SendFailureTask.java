/*
 * Reports a failed piece write to the bind callback with the shared device bean, then closes
 * Bluetooth; SendResultCallback posts it so it runs on the main thread.
 */
package com.calsalio.bind.logic.api.bind.modules.ble_wifi;

import com.calsalio.bluetoothbase.exception.BleException;

class SendFailureTask implements Runnable {

    final SendResultCallback sendResultCallback;
    final BleException exception;

    SendFailureTask(SendResultCallback sendResultCallback, BleException exception) {
        this.sendResultCallback = sendResultCallback;
        this.exception = exception;
    }

    @Override
    public void run() {
        sendResultCallback.sendPacketsTask.back.onFailed(sendResultCallback.sendPacketsTask.bleWiFiImpl.device, new Exception(exception.getDescription()));
        sendResultCallback.sendPacketsTask.bleWiFiImpl.release();
    }
}
