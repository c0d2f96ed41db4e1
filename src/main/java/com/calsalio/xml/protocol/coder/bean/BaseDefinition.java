/*
 * Holds the attributes that byteDef and bitDef share and normalises them in the accessors. Setters
 * trim text and store a blank property as null. Getters supply defaults (length 1, type "int",
 * unsigned), so readers such as the frame decoder never see a null length or type. Subclasses add
 * their own attributes on top.
 */
package com.calsalio.xml.protocol.coder.bean;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * What byteDef and bitDef elements share, all read from attributes:
 * <pre>{@code <byteDef property="temp" length="2" javaType="int" defaultValue="25" signed="false"/>}</pre>
 * For a byteDef the length counts bytes, for a bitDef it counts bits.
 */
public abstract class BaseDefinition implements Serializable {

    private static final long serialVersionUID = 3095587812347121160L;

    /** The JSON key the field maps to; a byteDef without one is a fixed or reserved byte. */
    @XStreamAsAttribute()
    private String property;

    @XStreamAsAttribute()
    private Integer length;

    /** "int" (default), "long" or "string". */
    @XStreamAsAttribute()
    private String javaType;

    @XStreamAsAttribute()
    private String defaultValue;

    @XStreamAsAttribute()
    private Boolean signed;

    @XStreamAsAttribute()
    private String description;

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        // A null or whitespace-only property is stored as null, so getProperty() != null is the
        // test for a mapped field; e.g. "  temp " is stored as "temp".
        this.property = property == null || property.trim().isEmpty() ? null : property.trim();
    }

    /** A missing length counts as 1. */
    public int getLength() {
        // Zero and negative lengths also count as 1, so a byteDef always consumes at least one
        // byte and a bitDef at least one bit.
        return length == null || length <= 0 ? 1 : length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public String getJavaType() {
        // Only the getter applies the default; the field itself stays null when the attribute is
        // absent.
        return javaType == null ? "int" : javaType;
    }

    public void setJavaType(String javaType) {
        this.javaType = javaType == null ? null : javaType.trim();
    }

    public boolean isStringType() {
        // Matching ignores case, so "String" and "java.lang.String" both count; any other text,
        // "long" included, is treated as a number.
        String t = getJavaType().toLowerCase();
        return t.equals("string") || t.equals("java.lang.string");
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue == null ? null : defaultValue.trim();
    }

    public boolean isSigned() {
        // An absent signed attribute means unsigned.
        return signed != null && signed;
    }

    public void setSigned(Boolean signed) {
        this.signed = signed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Prints the raw defaultValue but the defaulted length and javaType, so a missing length
        // shows as 1.
        return getClass().getSimpleName() + "{property='" + property + "', length=" + getLength()
                + ", javaType='" + getJavaType() + "', defaultValue='" + defaultValue + "'}";
    }
}
