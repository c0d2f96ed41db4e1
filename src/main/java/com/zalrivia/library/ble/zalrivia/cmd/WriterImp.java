/*
 * Forwards each packet to a BLE characteristic's setValue; after release, writes are silently
 * dropped.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import com.zalrivia.library.ble.android.BleCharacteristic;

public class WriterImp implements Writer {

	private final static String TAG = "WriterImp";

	private BleCharacteristic device;

	public WriterImp(BleCharacteristic device) {
		this.device = device;
	}

	@Override
	public void write(byte[] data) {
		if (device != null) {
			device.setValue(data);
		}
	}

	@Override
	public void release() {
		device = null;
	}
}
