// Stand-in for the EZVIZ SDK (com.videogo.device.DeviceInfoEx): extended device information; the app only passes it around.
package com.videogo.device;

/**
 * Empty in this stub, unlike the SDK's class, which carries the device's details.
 */
public class DeviceInfoEx {
}
