/*
 * Carries the inputs for a firmware update task as plain fields: an Android Context, a file name,
 * URL, device mac, local ROM path, the OTA type and the OtaTask that runs it. Each getter returns
 * what its setter stored, with no checks, and every field stays null until set.
 */
package com.calsalio.device.logic.control.bean;

import android.content.Context;

import com.calsalio.hetbleotasdk.manager.OtaTask;
import com.calsalio.hetbleotasdk.model.OtaType;

/**
 * ota升级数据bean
 */

public class RomUpdateConfig {
    /**
     * Keeps a reference to the Context passed in for as long as this object lives.
     */
    private Context context;
    private String fileName;
    private String url;
    private String mac;
    private String romPath;
    private OtaType otaType;
    private OtaTask otaManager;


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public OtaTask getOtaManager() {
        return otaManager;
    }

    public void setOtaManager(OtaTask otaManager) {
        this.otaManager = otaManager;
    }

    public String getRomPath() {
        return romPath;
    }

    public void setRomPath(String romPath) {
        this.romPath = romPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public OtaType getOtaType() {
        return otaType;
    }

    public void setOtaType(OtaType otaType) {
        this.otaType = otaType;
    }
}
