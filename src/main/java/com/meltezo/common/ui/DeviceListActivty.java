/*
 * Subclass that adds nothing, so DeviceListActivty opens the same screen.
 */
package com.meltezo.common.ui;

@Deprecated
public class DeviceListActivty extends DeviceListActivity {
}
