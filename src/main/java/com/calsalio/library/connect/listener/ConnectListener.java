/*
 * Reports a successful connection with BluetoothGatt and state, connecting messages, and
 * disconnects by address.
 */
package com.calsalio.library.connect.listener;

import android.bluetooth.BluetoothGatt;

public interface ConnectListener {

    void onConnectSuccess(BluetoothGatt gatt,int state);

    void onConnecting(String msg);

    void onDisconnect(String address);
}
