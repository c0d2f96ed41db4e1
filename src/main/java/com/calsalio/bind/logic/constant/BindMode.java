/*
 * Three binding routes; the shown code gives them no data beyond their identity.
 */
package com.calsalio.bind.logic.constant;

/**
 * How a product is bound: found by a normal (Wi-Fi/AP) scan, from a scanned QR code, or over BLE.
 */
public enum BindMode {
    NORMAL,
    QRCODE,
    BLE
}
