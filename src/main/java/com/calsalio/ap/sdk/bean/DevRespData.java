/*
 * Mutable Serializable holder for a device's id, MAC, code, numeric type, module version and MCU
 * version, with plain getters, setters and a toString that lists every field.
 */
package com.calsalio.ap.sdk.bean;

import java.io.Serializable;

public class DevRespData implements Serializable {
    private String deviceId;
    private String mac;
    private String deviceCode;
    /**
     * Defaults to 0 when never set, because it is a primitive int.
     */
    private int type;
    private String moduleVer;
    private String mcuVer;

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMac() {
        return mac;
    }

    public String getMcuVer() {
        return mcuVer;
    }

    public String getModuleVer() {
        return moduleVer;
    }

    public int getType() {
        return type;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMcuVer(String mcuVer) {
        this.mcuVer = mcuVer;
    }

    public void setModuleVer(String moduleVer) {
        this.moduleVer = moduleVer;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and print as 'null' when unset; type prints
        // unquoted.
        return "DevRespData{" +
                "deviceId='" + deviceId + '\'' +
                ", mac='" + mac + '\'' +
                ", deviceCode='" + deviceCode + '\'' +
                ", type=" + type +
                ", moduleVer='" + moduleVer + '\'' +
                ", mcuVer='" + mcuVer + '\'' +
                '}';
    }
}
