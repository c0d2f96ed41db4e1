/*
 * Empty class that DeviceLifeCycle registers with LibraryService.
 */
package com.calsalio.device;

public class DeviceSDK {
}
