/*
 * Turns two system broadcasts into RxBus posts keyed by the event constants below, so subscribers
 * need no receiver of their own. Any other action, or an intent without an action, is ignored.
 */
package com.calsalio.basic.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsalio.basic.base.RxBus;

/**
 * Registered by HetBaseActivity while it is resumed: posts Bluetooth on/off changes on the RxBus
 * under {@link #EVENT_BLE_STATE} (Integer BluetoothAdapter.STATE_*) and newly installed packages
 * under {@link #EVENT_PACKAGE_ADDED} (String package name).
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver {

    public static final String EVENT_BLE_STATE = "ble_state_changed";
    public static final String EVENT_PACKAGE_ADDED = "package_added";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing extra gives BluetoothAdapter.ERROR, which is posted like any other state.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            RxBus.getInstance().post(EVENT_BLE_STATE, state);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The package name is the scheme-specific part of the intent's data URI; when there is
            // no data, null is posted.
            String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
            RxBus.getInstance().post(EVENT_PACKAGE_ADDED, pkg);
        }
    }
}
