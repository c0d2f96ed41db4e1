/*
 * Connects to one device address synchronously: connect scans for the address, builds the device
 * through ZalriViaDeviceFactory, connects it and blocks the calling thread until the attempt ends,
 * then returns whether the link is ready. Scanner and device callbacks update the volatile flags
 * and the error fields, and the wait loop polls connecting. After a failed connect, getErrorCode
 * and getErrorMessage give the cause, and disconnect detaches both listeners that connectDevice
 * registered.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;

import com.zalrivia.library.ble.android.model.BleDeviceModel;

public class DeviceConnector {
    private static final String logTag = "ZalriViaConnector";
    /**
     * volatile so that writes made on callback threads are seen by the polling loop in
     * scanAndConnect.
     */
    private volatile boolean connecting = false;
    private volatile boolean connected;
    private BaseStateListener listener;
    private BaseZalriViaDevice device;
    /**
     * Holds -1 for a scan error, -2 when the device is not found, or the code from the device's
     * onError; reset to 0 and an empty message at each new scan and on disconnect.
     */
    private String errorMessage = "";
    private int errorCode = 0;
    private Context context;
    private String address;

    public DeviceConnector(Context context, String address, BaseStateListener listener) {
        this.context = context;
        this.address = address;
        this.listener = listener;
    }

    /**
     * The caller's listener gets onConnected as soon as the device object exists, while the
     * internal listener registered here keeps the flags and error fields up to date.
     */
    private void connectDevice() {
        if (device == null) {
            return;
        }
        if (listener != null){
            listener.onConnected();
        }
        device.addStateListener("ZalriViaConnector", new BaseStateListener() {

            @Override
            public void onReady() {
                connected = true;
                connecting = false;
                if (listener != null) {
                    listener.onReady();
                }
                // The caller's listener is registered on the device only after it is ready, so an
                // error before then is only recorded in errorCode and errorMessage and is not
                // passed to it.
                device.addStateListener("ZalriViaConnector_User", listener);
            }

            @Override
            public void onError(int code, String msg) {
                errorCode = code;
                errorMessage = msg;
                connected = false;
                connecting = false;
            }

            @Override
            public void onDisconnected() {
                errorCode = 0;
                errorMessage = "";
                connected = false;
                connecting = false;
            }
        });
        device.connect(context);
    }

    private boolean scanAndConnect() {
        final ZalriViaScanner scanner = new ZalriViaScanner();
        errorCode = 0;
        errorMessage = "";
        // Set before the scan starts so the wait loop cannot exit at once; every scan outcome and
        // every device outcome clears it again.
        connecting = true;
        scanner.startScan(context, address, 20000, new ZalriViaScanner.ScanCallback2() {
            @Override
            public void onError(int code, String reason) {
                scanner.cancelScan();
                errorCode = -1;
                errorMessage = "扫描失败：" + reason;
                connecting = false;
            }

            @Override
            public void onDeviceFound(BleDeviceModel model) {
                scanner.cancelScan();
                device = ZalriViaDeviceFactory.create(model);
                // If the factory returns null, connecting is cleared so the wait loop in
                // scanAndConnect ends.
                if (device != null) {
                    connectDevice();
                } else {
                    connecting = false;
                }
            }

            @Override
            public void onTimeOut() {
                scanner.cancelScan();
                errorCode = -2;
                errorMessage = "扫描不到该设备";
                connecting = false;
            }
        });
        // Polls every 10 ms; an interrupt is printed and the loop keeps waiting, so only a
        // callback that clears connecting ends the wait.
        while (connecting) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // true only if onReady arrived; when the factory returns null, the result is false with
        // error code 0 and an empty message.
        return connected;
    }

    /**
     * Returns at once when already connected, without a new scan.
     */
    public boolean connect() {
        if (connected) {
            return true;
        }

        return scanAndConnect();
    }

    public void disconnect() {
        if (device != null) {
            device.removeCallback("ZalriViaConnector");
            device.removeCallback("ZalriViaConnector_User");
            device.disconnect();
            connecting = false;
            connected = false;
        }
    }

    public BaseZalriViaDevice getDevice() {
        return device;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isConnected() {
        return connected;
    }
}
