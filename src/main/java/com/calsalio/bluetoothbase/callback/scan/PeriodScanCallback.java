/*
 * Base LE scan callback that starts and stops scans through a ViseBluetooth instance and ends them
 * after an optional timeout. scan starts at once and scanDelay waits scanDelayTime first; both
 * post a timeout on a main-looper handler that stops the scan, sets SCAN_TIMEOUT and calls
 * scanTimeout. A static flag marks whether any scan runs, and subclasses clear it and the pending
 * messages when they find their device. setViseBluetooth must come first, or scan does nothing.
 */
package com.calsalio.bluetoothbase.callback.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.log.Logc;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 周期性扫描设备回调
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {

    /**
     * Static, so it is shared by every instance: while any callback is scanning, scan on another
     * reports "already scanning!" through onScanFail.
     */
    protected static final AtomicBoolean isScanning = new AtomicBoolean(false);

    /**
     * Milliseconds; zero or negative, including the default -1, posts no timeout, so the scan runs
     * until stopped.
     */
    protected int scanTimeout = -1;
    /**
     * Milliseconds that scanDelay waits before starting the scan.
     */
    protected int scanDelayTime = 6000;
    /**
     * When false, scan and scanDelay stop scanning instead of starting it.
     */
    protected boolean isScan = true;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected ViseBluetooth viseBluetooth;

    public int getScanTimeout() {
        return scanTimeout;
    }

    public ViseBluetooth getViseBluetooth() {
        return viseBluetooth;
    }

    public boolean isScanning() {
        return isScanning.get();
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
        Logc.print("onLeScan:" + bluetoothDevice.getAddress());
        BluetoothLeDevice bluetoothLeDevice = new BluetoothLeDevice(bluetoothDevice, i, bytes, System.currentTimeMillis());
        onDeviceFound(bluetoothLeDevice);
    }

    public abstract void onDeviceFound(BluetoothLeDevice bluetoothLeDevice);

    public abstract void onScanFail(String error);

    public abstract void scanTimeout();

    public PeriodScanCallback removeHandlerMsg() {
        // Passing null removes all pending callbacks, cancelling both the timeout and a delayed
        // start.
        handler.removeCallbacksAndMessages(null);
        return this;
    }

    public void scan() {
        if (viseBluetooth == null) {
            return;
        }
        if (isScan) {
            if (isScanning.get()) {
                onScanFail("already scanning!");
            } else {
                Logc.print("tester:--------scanning-------");
                viseBluetooth.startLeScan(this);
                isScanning.set(true);
                // For example, scanTimeout 10000 stops the scan 10 s after it starts.
                if (scanTimeout > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viseBluetooth.setState(State.SCAN_TIMEOUT);
                            viseBluetooth.stopLeScan(PeriodScanCallback.this);
                            isScanning.set(false);
                            scanTimeout();
                        }
                    }, scanTimeout);
                }
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            isScanning.set(false);
            viseBluetooth.stopLeScan(this);
        }
    }

    public void scanDelay() {
        if (isScan) {
            if (isScanning.get()) {
                return;
            }

            // Posted at scanTimeout + scanDelayTime so the scan keeps its full window after the
            // delayed start: with 10000 and the default 6000 it starts at 6 s and stops at 16 s.
            if (scanTimeout > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScanning.set(false);
                        if (viseBluetooth != null) {
                            viseBluetooth.setState(State.SCAN_TIMEOUT);
                            viseBluetooth.stopLeScan(PeriodScanCallback.this);
                        }
                        scanTimeout();
                    }
                }, scanTimeout + scanDelayTime);
            }
            // Set before the delay elapses, so a repeated call during the wait returns early and
            // scan reports already scanning.
            isScanning.set(true);

            if (viseBluetooth != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viseBluetooth.startLeScan(PeriodScanCallback.this);
                    }
                }, scanDelayTime);
            }


        } else {
            handler.removeCallbacksAndMessages(null);
            isScanning.set(false);
            if (viseBluetooth != null) {
                viseBluetooth.stopLeScan(this);
            }
        }
    }

    public PeriodScanCallback setScan(boolean scan) {
        isScan = scan;
        return this;
    }

    public PeriodScanCallback setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public PeriodScanCallback setViseBluetooth(ViseBluetooth viseBluetooth) {
        this.viseBluetooth = viseBluetooth;
        return this;
    }
}
