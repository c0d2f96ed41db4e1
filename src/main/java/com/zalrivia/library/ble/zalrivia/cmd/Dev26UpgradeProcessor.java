/*
 * Sends a firmware image to a device in two stages through separate writers. First comes a 12-byte
 * header built from the image's leading bytes, then numbered 18-byte frames that each carry a
 * 2-byte index and 16 image bytes. Up to 256 KiB of the file is read in one call and used for both
 * stages. Progress goes to the listener after each frame, with a fixed pause between frames, and
 * an empty array marks completion; file, read and interrupt failures arrive as errors.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import android.os.Build;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.util.Conversion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Dev26UpgradeProcessor implements Runnable {
	private static final int fieldSize = 4;
	private static final int headerSize = 8;
	private static final int frameSize = 18;// 最大传输大小.
	private static final int chunkSize = 16;
	private static final String TAG = "Dev26UpgradeProcessor";
	private static final int bufferSize = 256 * 1024;
	ICmdStateListener listener;
	Writer headerWriter, frameWriter;
	File file;
	int delayMs = 30;
	final static String empty = "";

	public Dev26UpgradeProcessor(File file, ICmdStateListener listener, Writer headerWriter, Writer frameWriter) {
		this.listener = listener;
		this.headerWriter = headerWriter;
		this.frameWriter = frameWriter;
		this.file = file;
		this.configureDelay();
	}

	/**
	 * Pauses 30 ms between frames when Build.MODEL, trimmed, equals empty ignoring case, and 15 ms
	 * otherwise.
	 */
	private void configureDelay() {
		if (empty.equalsIgnoreCase(Build.MODEL.trim())) {
			this.delayMs = 30;
		} else {
			this.delayMs = 15;
		}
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

	@Override
	public void run() {
		try {
			InputStream mInputStream = new FileInputStream(file);
			byte[] data = new byte[bufferSize];
			int readSize = mInputStream.read(data, 0, data.length);
			// If the single read returns fewer than 8 bytes, the upgrade ends with an error.
			if (readSize < headerSize) {
				notifyError(-1, "bin file size small 8");
				return;
			}
			mInputStream.close();
			// version: bytes 5,4
			// size: bytes 7,6
			// crc: bytes 8~11
			UpgradeHeader header = new UpgradeHeader();
			header.version = Conversion.bytesToShort(data[5], data[4]);
			header.size = Conversion.bytesToInt(data[7], data[6]);
			header.variant = (header.version & 0x0001) == 0x0001 ? 'B' : 'A';// 最低位为1则是B包，否则是A包
			System.arraycopy(data, 8, header.crc, 0, 4);
			// 修改每个字段的字节顺序
			byte[] mHeaderData = new byte[fieldSize * 3];
			mHeaderData[0] = Conversion.getLowByteOfShort(header.version);
			mHeaderData[1] = Conversion.getHighByteOfShort(header.version);
			mHeaderData[2] = Conversion.getLowByte(header.size);
			mHeaderData[3] = Conversion.getHighByte(header.size);
			System.arraycopy(header.crc, 0, mHeaderData, fieldSize, 4);

			headerWriter.write(mHeaderData);

			ChunkCursor cursor = new ChunkCursor();
			cursor.setLength(header.size);
			byte[] mFrameData = new byte[frameSize];
			// mFrameData is reused for every frame: the index fills its first two bytes and the
			// next 16 image bytes follow, then offset advances by 16.
			while (cursor.index < cursor.total) {
				mFrameData[0] = Conversion.getLowByteOfShort(cursor.index);
				mFrameData[1] = Conversion.getHighByteOfShort(cursor.index);
				System.arraycopy(data, cursor.offset, mFrameData, 2, chunkSize);
				frameWriter.write(mFrameData);

				cursor.index++;
				cursor.offset += chunkSize;
				// Computed after the increment, so with a total of 100 the 25th frame reports 25
				// and the last reports 100.
				int progress = cursor.index * 100 / cursor.total;
				notifyProgress(progress);
				Thread.sleep(delayMs);
			}
			byte[] buf = {};
			notifyData(buf);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			notifyError(-1, "FileNotFoundException");
		} catch (IOException e) {
			e.printStackTrace();
			notifyError(-1, "IOException");
		} catch (InterruptedException e) {
			e.printStackTrace();
			notifyError(-1, "InterruptedException");
		}
	}

	/**
	 * Tracks the frame index and byte offset. Both setLength overloads reset them and set total to
	 * length / 4 cast to short, so a size of 400 gives 100 frames.
	 */
	class ChunkCursor {
		int offset = 0;
		short index = 0, total = 0;// (bin文件大小/包大小)

		void setLength(int length) {
			offset = 0;
			index = 0;
			total = (short) (length / 4);
		}

		void setLength(short length) {
			offset = 0;
			index = 0;
			total = (short) (length / 4);
		}
	}

	/**
	 * crc is allocated with 4 bytes here so that arraycopy in run can fill it.
	 */
	class UpgradeHeader {
		short version;
		int size;
		byte[] crc;// 4 字节
		Character variant;// A or B

		UpgradeHeader() {
			this.crc = new byte[4];
		}
	}
}
