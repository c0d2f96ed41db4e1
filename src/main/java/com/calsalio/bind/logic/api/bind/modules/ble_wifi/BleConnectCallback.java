/*
 * Handles the outcome of the BLE connection started by BindOnSubscribe. On success it points the
 * shared ViseBluetooth at the serial data service and read characteristic, and it registers a
 * BleNotifyCallback so that device replies drive the rest of the bind. On failure it reports to
 * the bind callback.
 */
package com.calsalio.bind.logic.api.bind.modules.ble_wifi;

import android.bluetooth.BluetoothGatt;
import android.os.Build;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.listener.OnRefreshListener;
import com.calsalio.log.Logc;

/**
 * After connecting, subscribes to notifications on the read characteristic; a connect failure is
 * reported to the bind callback.
 */
class BleConnectCallback implements OnRefreshListener {
    final BindOnSubscribe bindOnSubscribe;
    final ViseBluetooth bluetooth;

    BleConnectCallback(
            BindOnSubscribe bindOnSubscribe,
            ViseBluetooth bluetooth) {
        this.bindOnSubscribe = bindOnSubscribe;
        this.bluetooth = bluetooth;
    }

    @Override
    public void onConnectFailure(BleException exception) {
        Logc.info("uu ############### 蓝牙连接失败 " + exception.getDescription());
        // The failure is reported with the shared device bean; the subscriber has already
        // completed in BindOnSubscribe, so this callback is the only place the error surfaces.
        bindOnSubscribe.back.onFailed(bindOnSubscribe.bleWiFiImpl.device, new Exception(exception.getDescription()));
    }

    @Override
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        Logc.info("uu===蓝牙连接成功");
        // On API levels below 18 a successful connect is only logged and no notification is set
        // up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 至少需要android 4.3的api才有ble的接口(BluetoothProfile)
            ViseBluetooth.getInstance().setUuids(BleWiFiImpl.SERIAL_DATA_SERVICE_UUID, BleWiFiImpl.READ_CHARACTERISTIC_UUID, "00002902-0000-1000-8000-00805f9b34fb");
            BleNotifyCallback notifyCallback = new BleNotifyCallback(this);

            // setUuids runs first so that getCharacteristic is read after the service and read
            // characteristic are chosen; the same callback is both passed to enableNotification
            // and added as a notify listener.
            bluetooth.enableNotification(bluetooth.getCharacteristic(), notifyCallback);
            bluetooth.addNotifyCallback(notifyCallback, false);
        }
    }

    @Override
    public void onDisconnect(String address) {
        Logc.debug("uu############### 蓝牙断开");
    }
}
