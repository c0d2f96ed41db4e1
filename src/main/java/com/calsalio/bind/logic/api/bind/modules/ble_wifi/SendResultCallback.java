/*
 * Receives the result of each piece write started by SendPacketsTask. A success is only logged
 * together with the number of pieces still queued. A failure posts SendFailureTask to the main
 * looper, so the bind callback and release run on the main thread.
 */
package com.calsalio.bind.logic.api.bind.modules.ble_wifi;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.listener.OnDisplayChangeListener;
import com.calsalio.log.Logc;

class SendResultCallback implements OnDisplayChangeListener<BluetoothGattCharacteristic> {
    final SendPacketsTask sendPacketsTask;

    SendResultCallback(SendPacketsTask sendPacketsTask) {
        this.sendPacketsTask = sendPacketsTask;
    }

    @Override
    public void onSuccess(BluetoothGattCharacteristic characteristic, int status) {

        // The sender thread may still be polling the queue, so this count reflects only the pieces
        // not yet taken.
        Logc.info("uu===蓝牙发送0x0090数据成功 包数:" + sendPacketsTask.queue.size());

        if (sendPacketsTask.queue.size() > 0) {
            Logc.info("uu===分包发送:" + sendPacketsTask.queue.size());
        }


    }

    @Override
    public void onFailure(final BleException exception) {
        Logc.info("uu===蓝牙发送0x0090数据失败:" + exception.getDescription());
        new Handler(Looper.getMainLooper()).post(new SendFailureTask(this, exception));
    }
}
