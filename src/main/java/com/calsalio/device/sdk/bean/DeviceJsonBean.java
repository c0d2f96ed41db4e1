/*
 * Carries a device's parsed data as three JSON strings, for configuration, run state and errors,
 * plus an optional ProtocolDataModel. Each constructor fills only some fields and leaves the rest
 * null. The two-string form sets config and run JSON. The three-string form adds the error JSON.
 * The model form adds the ProtocolDataModel instead of the error JSON.
 */
package com.calsalio.device.sdk.bean;

import com.calsalio.xml.protocol.model.ProtocolDataModel;

import java.io.Serializable;

/**
 * @desc 设备解析出来的bean
 */
public class DeviceJsonBean implements Serializable {
    private String configJson;
    private String runJson;
    private String errorJson;

    private ProtocolDataModel protocolDataModel;

    public DeviceJsonBean() {
    }

    public DeviceJsonBean(String configJson, String runJson) {
        this.configJson = configJson;
        this.runJson = runJson;
    }

    public DeviceJsonBean(String configJson, String runJson, String errorJson) {
        this.configJson = configJson;
        this.runJson = runJson;
        this.errorJson = errorJson;
    }

    public DeviceJsonBean(String configJson, String runJson, ProtocolDataModel protocolDataModel) {
        this.configJson = configJson;
        this.runJson = runJson;
        this.protocolDataModel = protocolDataModel;
    }

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    public String getErrorJson() {
        return errorJson;
    }

    public void setErrorJson(String errorJson) {
        this.errorJson = errorJson;
    }

    public ProtocolDataModel getProtocolDataModel() {
        return protocolDataModel;
    }

    public void setProtocolDataModel(ProtocolDataModel protocolDataModel) {
        this.protocolDataModel = protocolDataModel;
    }

    public String getRunJson() {
        return runJson;
    }

    public void setRunJson(String runJson) {
        this.runJson = runJson;
    }

    @Override
    public String toString() {
        // The ProtocolDataModel is left out, so two beans that differ only in their model print
        // the same text.
        return "DeviceJsonBean{" +
                "configJson='" + configJson + '\'' +
                ", runJson='" + runJson + '\'' +
                ", errorJson='" + errorJson + '\'' +
                '}';
    }
}
