/*
 * Callback that maps a device name to the name HeTDeviceLanguageSDK returns.
 */
package com.calsalio.device.language;

public interface ITransDevName {
     String onTransName(String devName);
}
