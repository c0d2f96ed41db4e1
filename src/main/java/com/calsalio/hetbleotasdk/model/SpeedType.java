package com.calsalio.hetbleotasdk.model;

/**
 * How fast an upgrade writes blocks: NORMAL waits for each acknowledgement, FAST writes ahead.
 */
public enum SpeedType {
    NORMAL,
    FAST
}
