/*
 * Bluetooth client contract: check or drop connections by device T or by address string, close,
 * and connect with connection and status listeners. It also runs a scan given periodScanTime that
 * reports through ScanCallback2, and adds or removes type-F devices.
 */
package com.calsalio.library.connect;

import com.calsalio.library.connect.listener.ConnectListener;
import com.calsalio.library.connect.listener.ScanCallback2;
import com.calsalio.library.connect.listener.StatusListener;

public interface BleClient<T,F> {

    boolean isDeviceConnected(T device);

    void disconnectDevice(T device);

    boolean isConnected(String address);

    void disconnect(String address);

    void close();

    void connectDevice(T device, ConnectListener connectListener, StatusListener statusListener);

    boolean isScanning();

    void startScan(int periodScanTime, ScanCallback2 scanCallback);

    void stopScan();

    void addDevice(F device);

    void removeDevice(F device);
}
