/*
 * Product categories that a scan configuration can be set to.
 */
package com.calsalio.bind.ui.bean;

public enum ProductLine {
    BEAUTY,
    HEALTHY,
    SLEEP,
    APPLIANCES
}
