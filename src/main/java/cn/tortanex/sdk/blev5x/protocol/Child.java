/*
 * Serializable bean for one child entry's descriptor: access mode, data type, identifier, byte
 * length, display name and three flags, exposed through plain getters and setters. Unlike
 * Property, it has no data point ID, and it holds the access mode as free text rather than an
 * enum.
 */
package cn.tortanex.sdk.blev5x.protocol;

import java.io.Serializable;

/**
 * 子列表类
 */
public class Child implements Serializable {

    /**
     * Held as raw text, so any value is accepted; Property.AccessMode, by contrast, limits it to
     * r, w or rw.
     */
    private String   accessMode;
    private DataType dataType;
    private String   identifier;
    private int      length;
    private String   name;
    private boolean  required;
    private boolean  show;
    private boolean  standard;

    public String getAccessMode() {
        return this.accessMode;
    }

    public DataType getDataType() {
        return this.dataType;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public int getLength() {
        return this.length;
    }

    public String getName() {
        return this.name;
    }

    public boolean getRequired() {
        return this.required;
    }

    public boolean getShow() {
        return this.show;
    }

    public boolean getStandard() {
        return this.standard;
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setStandard(boolean standard) {
        this.standard = standard;
    }
}
