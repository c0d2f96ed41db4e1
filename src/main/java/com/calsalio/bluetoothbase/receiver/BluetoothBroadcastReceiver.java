/*
 * Listens for adapter state broadcasts. As Bluetooth turns off, it stops the shared client's scan,
 * closes the client's link and sets its state to DISCONNECT, in that order.
 */
package com.calsalio.bluetoothbase.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;

/**
 * Follows the Bluetooth switch: when it goes off the BLE client drops its link and scans.
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so the receiver may be registered for more than this one.
        if (intent == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing extra reads as BluetoothAdapter.ERROR, which matches neither off state, so
        // nothing happens.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        Logc.info("bluetooth state changed: " + state);
        // Acting on TURNING_OFF shuts the client down while the adapter is still going off; a
        // later OFF broadcast repeats the same three calls.
        if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
            ViseBluetooth bluetooth = ViseBluetooth.getInstance();
            bluetooth.stopScan();
            bluetooth.close();
            bluetooth.setState(State.DISCONNECT);
        }
    }
}
