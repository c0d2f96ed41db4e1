package com.calsalio.bind.bean;

import java.io.Serializable;

/**
 * A named server parameter (for example the host of the bind help pages) and its value.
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
        return "ParamValueBean{name='" + name + "', value='" + value + "'}";
    }
}
