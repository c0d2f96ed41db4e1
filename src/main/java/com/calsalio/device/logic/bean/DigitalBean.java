/*
 * Serializable holder of one dictionary entry with four string fields, all null until set. value
 * is kept as raw text and nothing here parses it; whoever reads it must turn the JSON into a bean
 * and handle null or malformed text.
 */
package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * One entry of the server's data dictionary, looked up by name (for devices: the product id);
 * value holds the entry's JSON text, e.g. a DeviceConfigBean for the product.
 */
public class DigitalBean implements Serializable {

    private String id;
    private String name;
    private String value;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Prints value in full, so a large JSON entry makes a long string.
     */
    @Override
    public String toString() {
        return "DigitalBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
