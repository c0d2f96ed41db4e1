/*
 * Source of incoming packets; callers treat a null read as failure.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

public interface Reader {

	byte[] read(int timeout);

	void release();
}
