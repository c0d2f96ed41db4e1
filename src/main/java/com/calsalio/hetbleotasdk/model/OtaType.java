package com.calsalio.hetbleotasdk.model;

/**
 * Which firmware an upgrade task writes: the device's MCU, or the BLE module's own firmware.
 */
public enum OtaType {
    MCU(1),
    OTHER(2);

    private final int id;

    OtaType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
