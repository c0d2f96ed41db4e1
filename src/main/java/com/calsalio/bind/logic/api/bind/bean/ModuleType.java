/*
 * Names five module kinds, and each constant passes an int code to the constructor.
 */
package com.calsalio.bind.logic.api.bind.bean;

public enum ModuleType {
    WIFI(1),
    BLE(2),
    AP(3),
    GATEWAY(4),
    NEWSDK(5);
    private ModuleType(int code) {

    }
}
