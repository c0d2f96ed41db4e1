/*
 * Holds the shared state of a Bluetooth device module as getter/setter pairs: two on/off values, a
 * connection status, an electricity string and a measure clock time. Subclasses fill and read
 * these fields, and BaseConvert.to3AProtocol() serializes the whole object with Gson. Under Gson's
 * default naming the field names become the JSON keys, and they match the strings in
 * BleNsdConstant.Key.
 */
package com.meltezo.ble.base;

import java.io.Serializable;

/**
 * 蓝牙设备模块基类
 */
public abstract class BaseModule implements Serializable {

    /**
     * 基础协议
     */
    protected int Base_Null_OnOff_Null;
    protected int Base_Null_OnOff_Connect;
    /**
     * Connection status. BaseConvert.cleanModule() resets it to 0, and
     * ClinkBleLocalModule.setState() overwrites it.
     */
    protected int Base_Null_Status_Connect;
    protected String Base_Null_String_Electricity;
    private long Base_Measure_Clock_Date;

    public long getBase_Measure_Clock_Date() {
        return Base_Measure_Clock_Date;
    }

    public int getBase_Null_OnOff_Connect() {
        return Base_Null_OnOff_Connect;
    }

    public int getBase_Null_OnOff_Null() {
        return Base_Null_OnOff_Null;
    }

    public int getBase_Null_Status_Connect() {
        return Base_Null_Status_Connect;
    }

    public String getBase_Null_String_Electricity() {
        return Base_Null_String_Electricity;
    }

    public void setBase_Measure_Clock_Date(long base_Measure_Clock_Date) {
        Base_Measure_Clock_Date = base_Measure_Clock_Date;
    }

    public void setBase_Null_OnOff_Connect(int base_Null_OnOff_Connect) {
        Base_Null_OnOff_Connect = base_Null_OnOff_Connect;
    }

    public void setBase_Null_OnOff_Null(int base_Null_OnOff_Null) {
        Base_Null_OnOff_Null = base_Null_OnOff_Null;
    }

    public void setBase_Null_Status_Connect(int base_Null_Status_Connect) {
        Base_Null_Status_Connect = base_Null_Status_Connect;
    }

    public void setBase_Null_String_Electricity(String base_Null_String_Electricity) {
        Base_Null_String_Electricity = base_Null_String_Electricity;
    }

    /**
     * 获取配置协议
     */
    public String getConfigProtocol() {
        // The base module has no configuration and returns an empty string. ClinkBleLocalModule
        // overrides this with a JSON object.
        return "";
    }


}
