/*
 * Module kinds, each paired with an integer code, from WIFI 1 up to INFRARED 5.
 */
package com.calsalio.device.logic.bean;

public enum ModuleType {
    WIFI(1), BLE(2),AUDIO(3),GSM(4),INFRARED(5);

    private int type;

    ModuleType(int type){
        this.type =type;
    }

    public int getType() {
        return type;
    }
}
