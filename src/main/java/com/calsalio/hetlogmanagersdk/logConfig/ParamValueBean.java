package com.calsalio.hetlogmanagersdk.logConfig;

import java.io.Serializable;

/**
 * One named parameter of /v1/device/getParamValue: its name and its value, which for the log
 * manager is a JSON object holding the log switches.
 */
public class ParamValueBean implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ParamValueBean{name='" + name + '\'' + ", value='" + value + '\'' + '}';
    }
}
