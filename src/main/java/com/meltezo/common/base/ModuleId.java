/*
 * Numeric id for each module type, read through getValue; for example, BLE gives 158.
 */
package com.meltezo.common.base;

public enum ModuleId {
    WIFI(156),BLE(158),GSM(159),DIRECT(160);
    private final int value;

    ModuleId(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }

}
