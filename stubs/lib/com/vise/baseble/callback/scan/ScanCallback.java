// Stand-in for ViseBle (com.vise.baseble.callback.scan.ScanCallback): runs one LE scan through the phone's
// Bluetooth adapter and reports to an IScanCallback. When the scan window ends it reports onScanFinish with the
// devices seen, or onScanTimeout when none was seen (also when there is no adapter, it is off, or permission is
// missing: the scan then just finds nothing).
package com.vise.baseble.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.common.BleConfig;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

public class ScanCallback {
    private final IScanCallback scanCallback;
    private final BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;
    private BluetoothLeScanner scanner;

    private final android.bluetooth.le.ScanCallback leCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothLeDevice device = new BluetoothLeDevice(result.getDevice(), result.getRssi(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes(), System.currentTimeMillis());
            handler.post(() -> {
                if (scanning) {
                    store.addDevice(device);
                    scanCallback.onDeviceFound(device);
                }
            });
        }
    };

    private final Runnable timeoutTask = () -> {
        stopInternal();
        if (store.getDeviceList().isEmpty()) {
            ScanCallback.this.scanCallback.onScanTimeout();
        } else {
            ScanCallback.this.scanCallback.onScanFinish(store);
        }
    };

    public ScanCallback(IScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    public IScanCallback getScanCallback() {
        return scanCallback;
    }

    public boolean isScanning() {
        return scanning;
    }

    public BluetoothLeDeviceStore getDeviceStore() {
        return store;
    }

    /** Starts scanning (or restarts: the device list is cleared). */
    public void scan() {
        stopInternal();
        store.clear();
        scanning = true;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter != null && adapter.isEnabled()) {
                scanner = adapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.startScan(leCallback);
                }
            }
        } catch (SecurityException noPermission) {
            scanner = null;
        }
        int timeout = BleConfig.getInstance().getScanTimeout();
        if (timeout > 0) {
            handler.postDelayed(timeoutTask, timeout);
        }
    }

    /** Stops scanning without a report. */
    public void stop() {
        stopInternal();
    }

    private void stopInternal() {
        handler.removeCallbacks(timeoutTask);
        scanning = false;
        if (scanner != null) {
            try {
                scanner.stopScan(leCallback);
            } catch (RuntimeException ignored) {
                // adapter turned off or permission withdrawn
            }
            scanner = null;
        }
    }
}
