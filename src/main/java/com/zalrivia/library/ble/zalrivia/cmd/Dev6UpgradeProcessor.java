/*
 * Sends a firmware file to a device as numbered 128-byte frames, each built by
 * FirmwareProtocol.Frame with its own CRC and, on the last frame, a CRC of the whole file. Frames
 * go out in 20-byte pieces with a pause after each. Every frame must be answered by a non-empty
 * reply before the next is sent. Progress is reported after each acknowledged frame, an empty
 * array marks completion, and any exception becomes an error with an empty message.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.FirmwareProtocol;
import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class Dev6UpgradeProcessor implements Runnable {

	private static final String TAG = "Dev6UpgradeProcessor";
	private static final int chunkSize = 128;// 一帧数据128字节
	ICmdStateListener listener;
	Writer writer;
	Reader reader;
	File file;
	int delayMs = 200;
	private static final int frameDelay = 140;

	public Dev6UpgradeProcessor(File mFile, ICmdStateListener listener, Writer writer, Reader reader) {
		this.listener = listener;
		this.writer = writer;
		this.reader = reader;
		this.file = mFile;
	}

	/**
	 * CRC-16 over the first bytesLength bytes, using the reflected polynomial 0x8408, starting at
	 * 0xFFFF and complemented at the end. An empty input gives 0xFFFF complemented, which is 0.
	 */
	public static short crc16(byte[] bytes, long bytesLength) {
		int crcSum = 0xFFFF;
		for (int j = 0; j < bytesLength; j++) {
			crcSum ^= bytes[j] & 0xff;
			for (int k = 0; k < 8; k++) {
				if ((crcSum & 1) != 0) {
					crcSum = (crcSum >> 1) ^ 0x8408;
				} else {
					crcSum = crcSum >> 1;
				}
			}
		}
		crcSum = ~crcSum & 0xffff;
		return (short) (crcSum);

	}

	/**
	 * Same bit loop as crc16, but it starts from a caller-supplied value and skips the final
	 * complement, so calls can be chained across chunks.
	 */
	public static int crc16Update(int CRCinit, byte[] bytes, long bytesLength) {
		int crcSum = CRCinit;
		for (int j = 0; j < bytesLength; j++) {
			crcSum ^= bytes[j] & 0xff;
			for (int k = 0; k < 8; k++) {
				if ((crcSum & 1) != 0) {
					crcSum = (crcSum >> 1) ^ 0x8408;
				} else {
					crcSum = crcSum >> 1;
				}
			}
		}
		return crcSum;

	}

	/**
	 * Finishing step for a chained crc16Update value: crc16Seeded(crc16Update(0xFFFF, a, n), b, m)
	 * equals crc16 over a followed by b.
	 */
	public static short crc16Seeded(int CRCinit, byte[] bytes, long bytesLength) {
		int crcSum = CRCinit;
		for (int j = 0; j < bytesLength; j++) {
			crcSum ^= bytes[j]&0xFF;
			for (int k = 0; k < 8; k++) {
				if ((crcSum & 1) != 0) {
					crcSum = (crcSum >> 1) ^ 0x8408;
				} else {
					crcSum = crcSum >> 1;
				}
			}
		}
		crcSum = ~crcSum & 0xffff;
		return (short) (crcSum);
	}

	private void notifyData(byte[] data) {
		if (listener != null)
			listener.onData(data);
	}


	private void notifyError(int code, String msg) {
		if (listener != null)
			listener.onError(code, msg);
	}

	private void notifyProgress(int progress) {
		if (listener != null)
			listener.onProgress(progress);
	}

	// 发送数据, 错误流程: 发送数据 -> notifyError()
	private boolean sendChunk(byte[] data, boolean expectBack) throws InterruptedException {
		// Writes data in pieces of at most 20 bytes and sleeps delayMs (200 ms) after each, so a
		// 45-byte array takes writes of 20, 20 and 5 bytes and 600 ms of pauses. Only whether a
		// reply arrives is checked, not its content.
		ByteBuffer sendBuffer = ByteBuffer.wrap(data);
		while (sendBuffer.hasRemaining()) {
			byte[] toSend;
			if (sendBuffer.remaining() >= 20) {
				toSend = new byte[20];
			} else {
				toSend = new byte[sendBuffer.remaining()];
			}
			sendBuffer.get(toSend);
			this.writer.write(toSend);
			Thread.sleep(this.delayMs);
		}

		// 预期接收回复.
		// 错误流程: 等待回复超时 -> notifyError().
		if (expectBack) {
			byte[] back = this.reader.read(10);
			if (back == null || back.length <= 0) {
				notifyError(-1, "");
				return false;
			}
		}
		return true;
	}

	/**
	 * Big-endian: 0x1234 becomes {0x12, 0x34}.
	 */
	public static byte[] shortToBytes(short value) {
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
			int offset = 8 * (b.length - 1 - i);
			b[i] = (new Integer((value >> offset) & 0xff)).byteValue();
		}
		return b;
	}

	@Override
	public void run() {
		try {
			InputStream mInputStream = new FileInputStream(file);
			ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();

			// available() is taken as the file length, and chunksCount rounds up, so 300 bytes
			// gives 2 full frames plus one of 44 bytes, 3 in all.
			int bytesAvailable = mInputStream.available();
			short chunksCount = (short) (bytesAvailable / chunkSize);
			if (bytesAvailable % chunkSize != 0) {
				chunksCount += 1;
			}

			int bytesRead = 0;
			int crc16IntegrityAccumulator = 0xFFFF;
			byte[] bytesBuffer = new byte[chunkSize];

			for (short bi = 0; bi < chunksCount; bi++) {
				// bytesBuffer is reused, so on a short last read only the first bytesRead bytes
				// are valid; only those are buffered and hashed.
				bytesRead = mInputStream.read(bytesBuffer);
				mBuffer.write(bytesBuffer, 0, bytesRead);

				short crc16Chunk = crc16(bytesBuffer, bytesRead);
				crc16IntegrityAccumulator = crc16Update(crc16IntegrityAccumulator, bytesBuffer, bytesRead);

				short crc16Integrity = -1;
				// The whole-file CRC is computed only for the last frame, from the bytes gathered
				// in mBuffer; earlier frames carry -1.
				if (bi + 1 == chunksCount) {
					byte[] mCrcData = mBuffer.toByteArray();
					crc16Integrity = crc16(mCrcData, mCrcData.length);
				}

				// write bytes to the sender.
				FirmwareProtocol.Frame frame_send = new FirmwareProtocol.Frame((short) (bi + 1),
						(short) (chunksCount - bi - 1), bytesBuffer, bytesRead, crc16Chunk, crc16Integrity);
				// Frame numbers start at 1, and the second field counts the frames still to come,
				// reaching 0 on the last; for 3 frames the pairs are 1/2, 2/1 and 3/0.
				if (!sendChunk(frame_send.toBytes(), true)) {
					Log.e(TAG, String.format("发送第 %d 帧数据失败[发送或者接收反馈超时].", bi));
					return;
				}
				// With 3 frames, progress goes 33, 66, 100.
				int progress = (bi + 1) * 100 / chunksCount;
				notifyProgress(progress);
			}

			byte[] buf = {};
			notifyData(buf);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			notifyError(-1, "");
		} catch (IOException e) {
			e.printStackTrace();
			notifyError(-1, "");
		} catch (InterruptedException e) {
			e.printStackTrace();
			notifyError(-1, "");
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(-1, "");
		}

	}

}
