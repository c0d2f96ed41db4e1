/*
 * Empty class with no fields or methods.
 */
package com.calsalio.device.logic.clink;

public class ClinkDeviceDelegate {
}
