/*
 * Writes queued pieces one after another on its own thread, waiting one second after each write,
 * and attaches a new SendResultCallback to every piece.
 */
package com.calsalio.bind.logic.api.bind.modules.ble_wifi;

import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothoperate.mode.DataInfo;

import java.util.Queue;

class SendPacketsTask implements Runnable {
    final BleWiFiImpl bleWiFiImpl;
    final Queue queue;
    final OnBindCallBack back;

    SendPacketsTask(BleWiFiImpl bleWiFiImpl, Queue queue, OnBindCallBack back) {
        this.bleWiFiImpl = bleWiFiImpl;
        this.queue = queue;
        this.back = back;
    }

    @Override
    public void run() {
        // Pacing comes from the fixed sleep alone, since write results arrive separately through
        // SendResultCallback; an interrupt only cuts the current wait short and the loop goes on.
        while (!queue.isEmpty()) {
            ViseBluetooth.getInstance().writeData(((DataInfo) queue.poll()).getData(), new SendResultCallback(this));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
