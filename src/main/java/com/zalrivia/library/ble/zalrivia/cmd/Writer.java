/*
 * Sink for outgoing packets; processors hand each packet to write.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

public interface Writer {

	void write(byte[] data);

	void release();
}
