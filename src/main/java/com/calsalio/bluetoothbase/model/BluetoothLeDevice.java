/*
 * Wraps one scan sighting of a device: the system device, its RSSI, the raw scan record and a
 * timestamp, all fixed at construction. Only the MAC override can change later. The type ids come
 * from splitting the advertised name on dashes. Equality and hashing use only the address, so two
 * sightings of one device with different RSSI compare equal, and a set or map holds one entry per
 * device. Because it implements Parcelable, a device can be put in an Intent or Bundle.
 */
package com.calsalio.bluetoothbase.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Locale;

/**
 * A BLE device seen in a scan: the device, its signal, its advertisement (scan record) and when it
 * was seen. HET devices advertise as "het-x-type-subtype"; the type ids come from that name.
 */
public class BluetoothLeDevice implements Parcelable {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestamp;
    /**
     * Optional override of the derived MAC; null means getMac builds it from the address. Unlike
     * the other fields it is not final, and equals ignores it.
     */
    private String mac;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = timestamp;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other misreads every later field.
     */
    protected BluetoothLeDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        rssi = in.readInt();
        scanRecord = in.createByteArray();
        timestamp = in.readLong();
        mac = in.readString();
    }

    public static final Creator<BluetoothLeDevice> CREATOR = new Creator<BluetoothLeDevice>() {
        @Override
        public BluetoothLeDevice createFromParcel(Parcel in) {
            return new BluetoothLeDevice(in);
        }

        @Override
        public BluetoothLeDevice[] newArray(int size) {
            return new BluetoothLeDevice[size];
        }
    };

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device == null ? null : device.getName();
    }

    public String getAddress() {
        return device == null ? null : device.getAddress();
    }

    /** The MAC without colons, upper case, unless set explicitly with {@link #setMac(String)}. */
    public String getMac() {
        if (mac != null) {
            return mac;
        }
        String address = getAddress();
        // For example, address "aa:bb:cc:dd:ee:ff" gives "AABBCCDDEEFF"; a null device gives null.
        return address == null ? null : address.replace(":", "").toUpperCase(Locale.ROOT);
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /** The raw advertisement bytes, for parsers of the manufacturer data. */
    public byte[] getRecordData() {
        // Returns the same array as getScanRecord rather than a copy, so a parser that writes into
        // it changes this device's record.
        return scanRecord;
    }

    public long getTimestamp() {
        return timestamp;
    }

    private String namePart(int index) {
        String name = getName();
        if (name == null) {
            return null;
        }
        // Needs at least four dash-separated parts. For example, "het-1-12-3" gives type "12" and
        // subtype "3", while "het-1-12" gives null for both. Parts beyond the fourth are ignored.
        String[] parts = name.trim().split("-");
        return parts.length >= 4 ? parts[index].trim() : null;
    }

    /** Device type id from a "het-x-type-subtype" name, or null. */
    public String getDevTypeId() {
        return namePart(2);
    }

    /** Device subtype id from a "het-x-type-subtype" name, or null. */
    public String getDevSubTypeId() {
        return namePart(3);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BluetoothLeDevice)) return false;
        BluetoothLeDevice that = (BluetoothLeDevice) o;
        String a = getAddress();
        // Two devices with null addresses are never equal unless they are the same instance, even
        // though both hash to 0.
        return a != null && a.equals(that.getAddress());
    }

    @Override
    public int hashCode() {
        String a = getAddress();
        return a == null ? 0 : a.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The MAC override is written too, so a copy read from a parcel keeps a MAC set with
        // setMac.
        dest.writeParcelable(device, flags);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
        dest.writeLong(timestamp);
        dest.writeString(mac);
    }

    @Override
    public String toString() {
        return "BluetoothLeDevice{name=" + getName() + ", address=" + getAddress() + ", rssi=" + rssi
                + ", scanRecord=" + Arrays.toString(scanRecord) + "}";
    }
}
