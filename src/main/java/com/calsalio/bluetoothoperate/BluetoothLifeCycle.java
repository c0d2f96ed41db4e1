/*
 * Hooks the Bluetooth library into the application's lifecycle. On create it keeps the Application
 * in a static field, registers BluetoothSDK with LibraryService, initialises the shared device
 * manager and listens for package-added and adapter-state broadcasts. On terminate it clears the
 * shared ViseBluetooth instance and unregisters that receiver.
 */
package com.calsalio.bluetoothoperate;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.receiver.BluetoothBroadcastReceiver;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.sdk.LibraryService;
import com.calsalio.sdk.LifeCycle;

public class BluetoothLifeCycle implements LifeCycle {

    private static Application application;

    private BluetoothBroadcastReceiver receiver;

    @Override
    public void onCreate(Application application) {
        BluetoothLifeCycle.application = application;

        LibraryService.registerClass(BluetoothSDK.class);
        BluetoothDeviceManager.getInstance().init(application);

        IntentFilter filter=new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        receiver = new BluetoothBroadcastReceiver();
        // The receiver reference is kept so onTerminate can unregister the same object; if
        // onCreate never ran it stays null and unregistering is skipped.
        application.registerReceiver(receiver, filter);
    }

    @Override
    public void onTerminate() {
        ViseBluetooth.getInstance().clear();
        if(application != null && receiver != null) {
            application.unregisterReceiver(receiver);
        }
    }
}
