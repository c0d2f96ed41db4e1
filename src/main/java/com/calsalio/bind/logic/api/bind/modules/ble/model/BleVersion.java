/*
 * Holds the MCU firmware and Bluetooth version strings for one device, together with the
 * DeviceProductBean it was built for; both versions stay null until their setters run.
 */
package com.calsalio.bind.logic.api.bind.modules.ble.model;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/**
 * ble版本查询
 */
public class BleVersion {
    /**
     * mcu版本号
     */
    private String mcuVersion;  //mcu固件版本号
    private String bluetoothVersion;  //蓝牙版本号
    private DeviceProductBean deviceProductBean;

    /**
     * The product bean is the only value set at construction.
     */
    public BleVersion(DeviceProductBean deviceProductBean) {
        this.deviceProductBean = deviceProductBean;
    }

    public String getBluetoothVersion() {
        return bluetoothVersion;
    }

    public DeviceProductBean getDeviceProductBean() {
        return deviceProductBean;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public void setBluetoothVersion(String bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    public void setDeviceProductBean(DeviceProductBean deviceProductBean) {
        this.deviceProductBean = deviceProductBean;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    @Override
    public String toString() {
        // Leaves out the product bean, and the second label runs straight into its value, e.g.
        // "mcuVersion:1.0--bluetoothVersion2.1".
        return "mcuVersion:" + mcuVersion + "--" + "bluetoothVersion" + bluetoothVersion;
    }
}
