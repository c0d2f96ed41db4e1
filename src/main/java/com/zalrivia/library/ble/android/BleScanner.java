/*
 * Scans for BLE devices through BluetoothAdapter.startLeScan with itself as the callback. Each
 * reported device becomes a BleDeviceModel sent as Message.obj to a chosen Handler, with what set
 * to the request code. One group of overloads filters by service UUIDs and defaults to the main
 * looper; the other scans unfiltered, returns whether the scan started, and defaults to a Handler
 * on the calling thread.
 */
package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.model.BleDeviceModel;

import java.util.UUID;

public class BleScanner implements BluetoothAdapter.LeScanCallback {


    private static final String TAG = "BleScanner";
    private Handler handler;
    private int messageWhat;

    public BleScanner() {

    }

    public void startScan(Context context, UUID[] serviceUUIDs) {
        startScanWithCode(context, serviceUUIDs, 0);
    }

    public void startScanWithCode(Context context, UUID[] serviceUUIDs, int requestCode) {
        // Results go to the main thread; startScan uses request code 0.
        startScanWithHandler(context, serviceUUIDs, new Handler(context.getMainLooper()), requestCode);
    }

    public void startScanWithHandler(Context context, UUID[] serviceUUIDs, @NonNull Handler hand, int requestCode) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // handler and messageWhat are single fields, so a later start replaces both and all
        // results from then on go to the new handler and code.
        handler = hand;
        messageWhat = requestCode;
        boolean startLeScan = bluetoothAdapter.startLeScan(serviceUUIDs, this);
        Log.e(TAG, "startLeScan : " + startLeScan);
    }

    public boolean startScan(Context context) {
        return startScanWithCode(context, 0);
    }

    public boolean startScanWithCode(Context context, int requestCode) {
        // new Handler() binds to the calling thread's Looper, so this path needs a thread that has
        // one; otherwise the constructor throws.
        return startScanWithHandler(context, new Handler(), requestCode);
    }

    public boolean startScanWithHandler(Context context, @NonNull Handler hand, int requestCode) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        handler = hand;
        messageWhat = requestCode;
        boolean startLeScan = bluetoothAdapter.startLeScan(this);
        Log.e(TAG, "startLeScan : " + startLeScan);
        return startLeScan;
    }

    public void stopScan(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // Passing this unregisters the same callback object that either start method registered.
        bluetoothAdapter.stopLeScan(this);
        Log.e(TAG, "stopScan.");
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null)
            return;

        Log.e(TAG, "find Bluetooth-dev[" + device.getName() + ";" + device.getAddress() + ";" + rssi + "]");
        BleDeviceModel model = new BleDeviceModel(device, rssi, scanRecord);

        // After startScanWithCode(context, 5), each found device arrives as a message with what 5
        // and obj set to its BleDeviceModel.
        Message message = handler.obtainMessage(messageWhat);
        message.obj = model;
        handler.sendMessage(message);
    }
}
