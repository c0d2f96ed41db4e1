/*
 * Holds one scan result (the Bluetooth device, signal strength, name, address and raw
 * advertisement bytes) and makes it Parcelable so it can travel in Intents or Bundles. Name and
 * address are read from the device when the object is built. The Parcel constructor restores the
 * fields in exactly the order writeToParcel writes them.
 */
package com.zalrivia.library.ble.android.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * ==========================================================
 * <pre>
 *     desc  : 扫描到的设备模型
 * </pre>
 */
public class BleDeviceModel implements Parcelable {
    private BluetoothDevice dev;
    /**
     * Signal strength from the scan; defaults to zero.
     */
    private int rssi = 0;
    private String name;
    private String mac;
    private byte[] scanRecord;

    public BleDeviceModel(BluetoothDevice dev, int rssi, byte[] scanRecord) {
        this.dev = dev;
        this.name = dev.getName();
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        if (this.dev != null) {
            this.mac = this.dev.getAddress();
        }
    }

    public BluetoothDevice getDevice() {
        return dev;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setDevice(BluetoothDevice dev) {
        this.dev = dev;
    }

    /**
     * Besides storing the name, re-reads mac from the current device, so a device replaced through
     * setDevice has its address picked up here.
     */
    public void setName(String name) {
        this.name = name;

        if (dev != null) {
            mac = dev.getAddress();
        }
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.mac);
        dest.writeInt(this.rssi);
        // The device is written as a nested Parcelable, and the order name, mac, rssi, device,
        // scan record must match the Parcel constructor.
        dest.writeParcelable(this.dev, flags);
        dest.writeByteArray(this.scanRecord);
    }

    protected BleDeviceModel(Parcel in) {
        this.name = in.readString();
        this.mac = in.readString();
        this.rssi = in.readInt();
        // The class loader of BluetoothDevice is passed so the nested Parcelable can be
        // unmarshalled.
        this.dev = in.readParcelable(BluetoothDevice.class.getClassLoader());
        // A null scan record is written as a null array, and createByteArray gives null back for
        // it, so the absent value round-trips.
        this.scanRecord = in.createByteArray();
    }

    /**
     * Lets the framework rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BleDeviceModel> CREATOR = new Parcelable.Creator<BleDeviceModel>() {
        @Override
        public BleDeviceModel createFromParcel(Parcel source) {
            return new BleDeviceModel(source);
        }

        @Override
        public BleDeviceModel[] newArray(int size) {
            return new BleDeviceModel[size];
        }
    };
}
