/*
 * Holds the target device or address, the firmware file path and a speed type for an OTA task;
 * setters return this for chaining.
 */
package com.calsalio.hetbleotasdk.model;

import android.bluetooth.BluetoothDevice;

import com.calsalio.bluetoothbase.utils.BleUtil;

import java.io.File;
import java.util.Objects;

public class OtaConfig {

  private String filePath;
  private BluetoothDevice device;
  private String address;
  /**
   * Defaults to NORMAL when setSpeedType is never called.
   */
  private SpeedType speedType = SpeedType.NORMAL;

  public boolean isValid() {
    // Needs a file path plus a device or an address; setDevice alone fills both device and
    // address.
    return (device != null || address != null)
        && filePath != null;
  }

  public String getFilePath() {
    return filePath;
  }

  public String getAddress() {
    return address;
  }

  public BluetoothDevice getDevice() {
    return device;
  }

  public SpeedType getSpeedType() {
    return speedType;
  }

  public OtaConfig setFilePath(String filePath) {
    final File file = new File(filePath);
    // The file must already exist as a regular file when set, otherwise IllegalArgumentException
    // is thrown and filePath stays unchanged.
    if (!(file.exists() && file.isFile())) {
      throw new IllegalArgumentException("file path no right!");
    }
    this.filePath = filePath;
    return this;
  }

  public OtaConfig setAddress(String address) {
    // Stored in the form BleUtil.formatAddress returns; a later setDevice overwrites it with the
    // device's own address.
    this.address = BleUtil.formatAddress(address);
    return this;
  }

  public OtaConfig setDevice(BluetoothDevice device) {
    Objects.requireNonNull(device, "bluetoothDevice is null");
    this.device = device;
    this.address = device.getAddress();
    return this;
  }

  public OtaConfig setSpeedType(SpeedType speedType) {
    this.speedType = speedType;
    return this;
  }
}
