/*
 * Turns notifications from a BLE characteristic into blocking reads with a timeout. The first read
 * hands the characteristic a callback keyed by this object, and the callback puts each incoming
 * packet on a queue; read then polls that queue. release hands the same key to the
 * characteristic's read method, drops the characteristic and discards queued packets.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import android.util.Log;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.callback.DataCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class ReaderImp implements Reader {

	private static final String TAG = "ReaderImp";
	/**
	 * Shared by all instances: register enables notification on a characteristic only the first
	 * time a tag is seen.
	 */
	static Map<String, BleCharacteristic> readers = new HashMap<>();

	private static void register(String tag, BleCharacteristic device) {
		if (readers.get(tag) == null) {
			device.setNotification(true);
			readers.put(tag, device);
		}
	}

	/**
	 * 取消监听
     */
	public static void unregister(String tag) {
		readers.remove(tag);
	}

	private BleCharacteristic device;
	private boolean started;
	private BlockingQueue<byte[]> queue;

	public ReaderImp(BleCharacteristic device) {
		this.device = device;
	}

	private void startReading() {
		if (this.device != null) {
			this.started = true;
			this.queue = new LinkedBlockingDeque<>();
			this.device.write(TAG + hashCode(), new DataCallback() {

				@Override
				public void onData(byte[] data) {
					try {
						queue.put(data);
						Log.d("", "put ReadQueue :" + queue.size());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public byte[] read(int timeout) {
		byte[] bs = null;
		if (!started) {
			startReading();
		}
		if (device != null) {
			try {
				// The timeout is in seconds. A null result means nothing arrived in time, the wait
				// was interrupted, or release has already run.
				bs = queue.poll(timeout, TimeUnit.SECONDS);
				Log.d("", "get ReadQueue :" + queue.size());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return bs;
	}

	@Override
	public void release() {
		if (started) {
			if (device != null) {
				device.read(TAG + hashCode());
				device = null;
				queue.clear();
			}
		}
	}
}
