/*
 * Drives a BLE device over a framed command protocol, using the shared bluetooth target that each
 * write and read first points at a service and characteristic with setUuids. Commands are built
 * with HetCmdAssemble or HetOldCmdAssemble and written to characteristic ff01 of service ff12,
 * while notifications from ff02 are collected by receiveBytes into whole frames. A frame's bytes
 * 4-5 choose a branch in dispatchResponse, which may write an auth reply or ack before passing the
 * parsed json to the receive callback. Nearly every send method overwrites the single sendCallback
 * field, which writeCallback reports write failures to and receiveBytes reports each complete
 * frame to, so only the latest caller hears back. Battery level and device information reads use
 * their own per-call callbacks instead.
 */
package com.calsalio.bluetoothoperate.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.assemble.HetOldCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.listener.IBleModelParse;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.listener.ISendCallback;

import java.util.Arrays;
import java.util.Objects;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HetBleDevice2 extends BaseBleDevice {

	/* Data types passed to IBleModelParse and reported to the callbacks. */
	public static final int PARSE_TYPE_0 = 0;
	public static final int PARSE_TYPE_1 = 1;
	public static final int PARSE_TYPE_2 = 2;
	public static final int PARSE_TYPE_3 = 3;
	public static final int PARSE_TYPE_4 = 4;
	public static final int PARSE_TYPE_5 = 5;
	public static final int PARSE_TYPE_6 = 6;
	public static final int PARSE_TYPE_7 = 7;
	public static final int PARSE_TYPE_8 = 8;
	public static final int PARSE_TYPE_9 = 9;
	public static final int PARSE_TYPE_10 = 10;

	/**
	 * Converts between json and payload bytes for a given PARSE_TYPE; if null, dispatchResponse
	 * drops every frame and the json send methods throw NullPointerException.
	 */
	private IBleModelParse modelParser;
	/**
	 * When true, an AUTH_REQUEST frame from the device is answered with an empty AUTH_REPLY; when
	 * false the request is ignored.
	 */
	private boolean authRequired = true;

	/**
	 * Read by notifyCallback at notification time, so replacing it redirects later frames without
	 * re-enabling notifications.
	 */
	private IReceiveCallback<String> receiveCallback;
	/**
	 * Shared by all send methods; sendJsonCommandO and sendRawData keep whatever callback an
	 * earlier call stored.
	 */
	private ISendCallback<String> sendCallback;

	public HetBleDevice2(IBleModelParse modelParser) {
		this.modelParser = modelParser;
	}

	/**
	 * A frame is at least 25 bytes, opens with 0xf2, closes with 0xf3 and is 25 bytes longer than
	 * the value in bytes 22-23; if those bytes convert to 3 the frame must be exactly 28 bytes.
	 * The length check runs before bytes 22 and 23 are read.
	 */
	private boolean isValidFrame(byte[] frame) {
		return frame != null
				&& frame.length >= 25
				&& frame[0] == (byte) 0xf2
				&& frame.length == 25 + ConvertUtil.bytesToInt(new byte[]{frame[22], frame[23]})
				&& frame[frame.length - 1] == (byte) 0xf3;
	}

	/**
	 * Dispatches a received frame payload by its command type.
	 *
	 * @param cb      the callback that receives the parsed json
	 * @param data    the frame payload
	 * @param cmdType the two command type bytes of the frame
	 */
	private void dispatchResponse(IReceiveCallback<String> cb, byte[] data, byte[] cmdType) {
		// If any of these is null the frame is dropped with no callback, and command types not
		// matched below are also ignored.
		if (cb != null && modelParser != null && data != null && cmdType != null) {
			if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.AUTH_REQUEST)) {
				if (authRequired) {
					sendAuthCmd();
				}
			} else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.REPORT_TYPE_0)) {
				cb.onReceive(this.modelParser.parseByteToJson(PARSE_TYPE_0, data), PARSE_TYPE_0);
			} else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.REPORT_TYPE_2)) {
				// The ack is written before parsing, so it goes out even if parsing or the
				// callback throws.
				sendAck();
				cb.onReceive(this.modelParser.parseByteToJson(PARSE_TYPE_2, data), PARSE_TYPE_2);
			} else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.REPORT_TYPE_3)) {
				cb.onReceive(this.modelParser.parseByteToJson(PARSE_TYPE_3, data), PARSE_TYPE_3);
			} else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.REPORT_TYPE_5)) {
				cb.onReceive(this.modelParser.parseByteToJson(PARSE_TYPE_5, data), PARSE_TYPE_5);
			} else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.REPORT_TYPE_6)) {
				cb.onReceive(this.modelParser.parseByteToJson(PARSE_TYPE_6, data), PARSE_TYPE_6);
			} else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.REPORT_TYPE_8)) {
				cb.onReceive(this.modelParser.parseByteToJson(PARSE_TYPE_8, data), PARSE_TYPE_8);
			} else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.REPORT_TYPE_10)) {
				cb.onReceive(this.modelParser.parseByteToJson(PARSE_TYPE_10, data), PARSE_TYPE_10);
			}
		}
	}

	/**
	 * Sets the receive callback and enables notifications on the data characteristic.
	 */
	public void setReceiveCallbackPlaceholder(final IReceiveCallback<String> receiveCallback) {
		this.receiveCallback = receiveCallback;
		// With no bluetooth the callback is stored but notifications are not enabled.
		if (this.bluetooth != null) {
			// Targets the ff02 characteristic, the one notifications are read from, before
			// enabling them.
			this.bluetooth.setUuids("0000ff12-0000-1000-8000-00805f9b34fb",
					"0000ff02-0000-1000-8000-00805f9b34fb", null);
			enableNotify(notifyCallback, false);
		}
	}

	private void prepareCommandChannel() {
		if (this.bluetooth != null) {
			// Points writes at the ff01 characteristic of the same ff12 service used for
			// notifications.
			this.bluetooth.setUuids("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff01-0000-1000-8000-00805f9b34fb", null);
		}
	}

	private void sendAuthCmd() {
		this.prepareCommandChannel();

		// The auth reply carries an empty payload; any write failure goes to the current
		// sendCallback.
		byte[] bytes = new HetCmdAssemble.Builder()
				.commandFlag(CmdConstant.HetCmdConstant.AUTH_REPLY).data(new byte[0]).build();
		write(this.writeCallback, bytes);
	}

	private void sendAck() {
		this.prepareCommandChannel();

		byte[] bytes = new HetCmdAssemble.Builder()
				.commandFlag(CmdConstant.HetCmdConstant.ACK).data(new byte[0]).build();
		write(this.writeCallback, bytes);
	}

	/**
	 * Passes notified characteristic values to the received data handling.
	 */
	private final IBleCallback<BluetoothGattCharacteristic> notifyCallback = new IBleCallback<BluetoothGattCharacteristic>() {
		@Override
		public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic, int origin) {
			// A null characteristic is ignored, and packets are dropped while no receive callback
			// is set.
			if (bluetoothGattCharacteristic != null) {
				if (receiveCallback != null) {
					receiveBytes(bluetoothGattCharacteristic.getValue(), receiveCallback);
				}
			}
		}

		@Override
		public void onFailure(BleException exception) {
			if (receiveCallback != null && exception != null) {
				// Notification failures are reported with code -1 and the exception's description.
				receiveCallback.onReceiveFail(exception.getDescription(), -1);
			}
		}
	};


	/**
	 * set up the authentication.
	 * <p>
	 * Use this method to disable authentication when it does not need authentication.
	 *
	 * @param authRequired whether the device's authentication request is answered
	 */
	public HetBleDevice2 setAuthRequired(boolean authRequired) {
		this.authRequired = authRequired;
		// Returns this so the call can be chained after construction.
		return this;
	}

	/**
	 * @param sendCallback
	 */
	public void sendCommandQ(final ISendCallback<String> sendCallback) {
		// Only write failures are reported at once; success arrives later, when receiveBytes
		// completes any frame.
		this.sendCallback = sendCallback;

		prepareCommandChannel();

		byte[] bytes = new HetCmdAssemble.Builder().commandFlag(CmdConstant.HetCmdConstant.READ_REQUEST)
				.data(new byte[0]).build();
		this.write(this.writeCallback, bytes);
	}

	/**
	 * @param sendCallback
	 */
	public void sendCommandF(final ISendCallback<String> sendCallback) {
		this.sendCallback = sendCallback;

		prepareCommandChannel();
		byte[] bytes = new HetCmdAssemble.Builder().commandFlag(CmdConstant.HetCmdConstant.QUERY_REQUEST)
				.data(new byte[0]).build();
		this.write(this.writeCallback, bytes);
	}

	/**
	 * A successful write is only logged; the send callback hears of success solely through a
	 * received frame.
	 */
	private IBleCallback writeCallback = new IBleCallback() {
		@Override
		public void onSuccess(Object data, int origin) {
			BleLog.info("bleCallback onSuccess");
		}

		@Override
		public void onFailure(BleException exception) {
			if (sendCallback != null && exception != null) {
				// Write failures report code -1 to whichever callback was stored last.
				sendCallback.onSendFail(exception.getDescription(), -1);
			}
		}
	};

	public void sendCommandH(final ISendCallback<String> cb) {
		// Writes an empty SYNC_REQUEST command, following the same callback pattern as the other
		// empty-payload commands.
		this.sendCallback = cb;
		prepareCommandChannel();
		byte[] bytes = new HetCmdAssemble.Builder().commandFlag(CmdConstant.HetCmdConstant.SYNC_REQUEST)
				.data(new byte[0]).build();
		this.write(this.writeCallback, bytes);
	}

	/**
	 * @param cb
	 */
	public void sendQueryCommand(final ISendCallback<String> cb) {
		this.sendCallback = cb;
		prepareCommandChannel();
		// Sends STATUS_REQUEST with an empty payload.
		byte[] bytes = new HetCmdAssemble.Builder().commandFlag(CmdConstant.HetCmdConstant.STATUS_REQUEST)
				.data(new byte[0]).build();
		this.write(writeCallback, bytes);
	}

	/**
	 * @param cb
	 */
	public void sendCommandY(ISendCallback<String> cb) {
		this.sendCallback = cb;

		prepareCommandChannel();

		// Sends START_REQUEST with an empty payload.
		byte[] bytes = new HetCmdAssemble.Builder().commandFlag(CmdConstant.HetCmdConstant.START_REQUEST)
				.data(new byte[0]).build();
		this.write(this.writeCallback, bytes);
	}


	/**
	 * Sends a json command converted with data type 4.
	 *
	 * @param json
	 * @param cb
	 */
	public void sendJsonCommandJ(ISendCallback<String> cb, String json) {
		// Both checks throw before sendCallback is replaced, so a rejected call leaves the
		// previous callback in place.
		Objects.requireNonNull(this.modelParser, "this IBleModelParse interface is must implement!");
		if (json == null || json.isEmpty()) {
			throw new NullPointerException("this json is null or empty!");
		}

		this.sendCallback = cb;

		prepareCommandChannel();
		// The payload is whatever modelParser produces for type 4 from the json.
		this.write(this.writeCallback, new HetCmdAssemble.Builder()
				.commandFlag(CmdConstant.HetCmdConstant.JSON_TYPE_4)
				.data(this.modelParser.parseJsonToByte(PARSE_TYPE_4, json))
				.build());
	}

	/**
	 * Sends a legacy protocol command.
	 *
	 * @param cb
	 * @param modeId
	 * @param packetSn
	 * @param offlineTask
	 */
	public void sendLegacyCmdG(ISendCallback<String> cb, byte[] modeId,
							   byte packetSn, byte[] offlineTask) {
		this.sendCallback = cb;

		prepareCommandChannel();
		// The three arguments fill the legacy builder's deviceId, timeZone and timeGMT fields in
		// that order, with an empty data field.
		byte[] bytes = new HetOldCmdAssemble.Builder()
				.commandFlag(CmdConstant.HetOldCmdConstant.LEGACY_CONTROL)
				.deviceId(modeId)
				.timeZone(packetSn)
				.timeGMT(offlineTask)
				.data(new byte[0])
				.build();
		this.write(this.writeCallback, bytes);
	}

	public void sendLegacyCmdI(ISendCallback<String> cb, byte[] modeId,
							   byte packetSn, byte[] offlineTask) {
		this.sendCallback = cb;

		prepareCommandChannel();
		// Same legacy layout as sendLegacyCmdG but with the LEGACY_CONFIG flag.
		byte[] bytes = new HetOldCmdAssemble.Builder()
				.commandFlag(CmdConstant.HetOldCmdConstant.LEGACY_CONFIG)
				.deviceId(modeId)
				.timeZone(packetSn)
				.timeGMT(offlineTask)
				.data(new byte[0])
				.build();
		this.write(this.writeCallback, bytes);
	}

	public void sendLegacyCmdE(ISendCallback<String> cb, byte[] modeId,
							   byte packetSn, byte[] offlineTask) {
		this.sendCallback = cb;

		prepareCommandChannel();
		// Same fields as the other legacy sends, set in a different order, with the LEGACY_QUERY
		// flag.
		byte[] bytes = new HetOldCmdAssemble.Builder()
				.commandFlag(CmdConstant.HetOldCmdConstant.LEGACY_QUERY)
				.data(new byte[0])
				.deviceId(modeId)
				.timeZone(packetSn)
				.timeGMT(offlineTask)
				.build();
		this.write(this.writeCallback, bytes);
	}

	/**
	 * Reads a Device Information service (0x180A) characteristic. The value is turned to hex and
	 * then decoded as ASCII text. If bluetooth is null, the callback is never called.
	 */
	private void readStringCharacteristic(final ISendCallback<String> sendCallback,
									 String uuid) {
		// A null callback throws even when bluetooth is null and nothing would be read.
		Objects.requireNonNull(sendCallback, "this sendCallback is null!");

		if (this.bluetooth != null) {
			// Service 180a is the standard Device Information service; uuid selects the
			// characteristic within it.
			this.bluetooth.setUuids("0000180a-0000-1000-8000-00805f9b34fb", uuid, null);
			this.readCharacteristic(new IBleCallback<BluetoothGattCharacteristic>() {
				@Override
				public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic, int origin) {
					if (bluetoothGattCharacteristic != null) {
						// The raw value goes to hex and then to text, so bytes 0x41 0x42 become
						// "4142" and then "AB"; success is reported with PARSE_TYPE_0.
						sendCallback.onSendSuccess(ConvertUtil.hexToAscii(
								HexUtil.toHexString(bluetoothGattCharacteristic.getValue())),
								PARSE_TYPE_0);
					} else {
						// A null characteristic and a read failure both report an empty message
						// with code -1.
						sendCallback.onSendFail("", -1);
					}
				}

				@Override
				public void onFailure(BleException exception) {
					sendCallback.onSendFail("", -1);
				}
			});
		}
	}

	/**
	 * 读取电池电量
	 *
	 * @param sendCallback
	 */
	public void readBatteryLevel(final ISendCallback<String> sendCallback) {
		Objects.requireNonNull(sendCallback, "this sendCallback is null!");

		if (this.bluetooth != null) {
			// Service 180f with characteristic 2a19 is the standard Battery Level characteristic.
			this.bluetooth.setUuids("0000180f-0000-1000-8000-00805f9b34fb",
					"00002a19-0000-1000-8000-00805f9b34fb", null);
			this.readCharacteristic(new IBleCallback<BluetoothGattCharacteristic>() {
				@Override
				public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic, int origin) {
					if (bluetoothGattCharacteristic != null) {
						// Reads the first byte as unsigned, so a value byte of 0x64 is reported as
						// "100".
						sendCallback.onSendSuccess(String.valueOf(bluetoothGattCharacteristic.getIntValue(
								BluetoothGattCharacteristic.FORMAT_UINT8, 0)),
								PARSE_TYPE_0);
					} else {
						sendCallback.onSendFail("", -1);
					}
				}

				@Override
				public void onFailure(BleException exception) {
					sendCallback.onSendFail("", -1);
				}
			});
		}
	}

	/**
	 * Reads the model number from the Device Information service.
	 *
	 * @param s
	 */
	public void readModelNumber(final ISendCallback<String> s) {
		// 2a24 is the standard Model Number String characteristic.
		readStringCharacteristic(s, "00002a24-0000-1000-8000-00805f9b34fb");
	}

	public void readSerialNumber(final ISendCallback<String> s) {
		// 2a25 is the standard Serial Number String characteristic.
		readStringCharacteristic(s, "00002a25-0000-1000-8000-00805f9b34fb");
	}

	public void readHardwareRevision(final ISendCallback<String> s) {
		// 2a27 is the standard Hardware Revision String characteristic.
		readStringCharacteristic(s, "00002a27-0000-1000-8000-00805f9b34fb");
	}

	public void readFirmwareRevision(final ISendCallback<String> s) {
		// 2a26 is the standard Firmware Revision String characteristic.
		readStringCharacteristic(s, "00002a26-0000-1000-8000-00805f9b34fb");
	}

	public void readSoftwareRevision(final ISendCallback<String> s) {
		// 2a28 is the standard Software Revision String characteristic.
		readStringCharacteristic(s, "00002a28-0000-1000-8000-00805f9b34fb");
	}

	public void readManufacturerName(final ISendCallback<String> s) {
		// 2a29 is the standard Manufacturer Name String characteristic.
		readStringCharacteristic(s, "00002a29-0000-1000-8000-00805f9b34fb");
	}

	public void readSystemId(final ISendCallback<String> s) {
		// 2a23 is the standard System ID characteristic, returned through the same hex-to-text
		// decoding.
		readStringCharacteristic(s, "00002a23-0000-1000-8000-00805f9b34fb");
	}

	public void readPnpId(final ISendCallback<String> s) {
		// 2a50 is the standard PnP ID characteristic, returned through the same hex-to-text
		// decoding.
		readStringCharacteristic(s, "00002a50-0000-1000-8000-00805f9b34fb");
	}

	/**
	 * Sends a json command converted with data type 9.
	 *
	 * @param sendCallback
	 * @param jsonString
	 */
	public void sendJsonCommandA(ISendCallback<String> sendCallback, String jsonString) {
		// Same checks as the other json sends; the payload comes from type 9 parsing.
		Objects.requireNonNull(this.modelParser, "this IBleModelParse interface is must implement!");
		if (jsonString == null || jsonString.isEmpty()) {
			throw new NullPointerException("this json is null or empty!");
		}

		this.sendCallback = sendCallback;

		prepareCommandChannel();
		this.write(this.writeCallback, new HetCmdAssemble.Builder()
				.commandFlag(CmdConstant.HetCmdConstant.JSON_TYPE_9)
				.data(this.modelParser.parseJsonToByte(PARSE_TYPE_9, jsonString))
				.build());
	}

	/**
	 * Sends a json command converted with data type 10.
	 *
	 * @param sendCallback
	 * @param jsonString
	 */
	public void sendJsonCommandC(ISendCallback<String> sendCallback, String jsonString) {
		// Same checks as the other json sends; the payload comes from type 10 parsing.
		Objects.requireNonNull(this.modelParser, "this IBleModelParse interface is must implement!");
		if (jsonString == null || jsonString.isEmpty()) {
			throw new NullPointerException("this json is null or empty!");
		}

		this.sendCallback = sendCallback;

		prepareCommandChannel();
		this.write(this.writeCallback, new HetCmdAssemble.Builder()
				.commandFlag(CmdConstant.HetCmdConstant.JSON_TYPE_10)
				.data(this.modelParser.parseJsonToByte(PARSE_TYPE_10, jsonString))
				.build());
	}

	/**
	 * Sends a json command converted with data type 6.
	 *
	 * @param sendCallback
	 * @param jsonString
	 */
	public void sendJsonCommandN(ISendCallback<String> sendCallback, String jsonString) {
		// Same checks as the other json sends; the payload comes from type 6 parsing.
		Objects.requireNonNull(this.modelParser, "this IBleModelParse interface is must implement!");
		if (jsonString == null || jsonString.isEmpty()) {
			throw new NullPointerException("this json is null or empty!");
		}

		this.sendCallback = sendCallback;

		prepareCommandChannel();
		this.write(this.writeCallback, new HetCmdAssemble.Builder()
				.commandFlag(CmdConstant.HetCmdConstant.JSON_TYPE_6)
				.data(this.modelParser.parseJsonToByte(PARSE_TYPE_6, jsonString))
				.build());
	}

	/**
	 * Sends a json command converted with data type 7, without a send callback.
	 *
	 * @param jsonString
	 */
	public void sendJsonCommandO(String jsonString) {
		Objects.requireNonNull(this.modelParser, "this IBleModelParse interface is must implement!");
		if (jsonString == null || jsonString.isEmpty()) {
			throw new NullPointerException("this json is null or empty!");
		}

		// sendCallback is not set here, so a write failure reaches the callback of an earlier
		// send, if any.
		this.prepareCommandChannel();
		this.write(this.writeCallback, new HetCmdAssemble.Builder()
				.commandFlag(CmdConstant.HetCmdConstant.JSON_TYPE_7)
				.data(this.modelParser.parseJsonToByte(PARSE_TYPE_7, jsonString))
				.build());
	}

	/**
	 * Sends the given bytes as the payload of the acknowledgement command.
	 *
	 * @param data
	 */
	public void sendRawData(byte[] data) {
		// The given bytes become the ACK command's payload as they are, with no null or length
		// check here.
		this.prepareCommandChannel();
		this.write(this.writeCallback, new HetCmdAssemble.Builder()
				.commandFlag(CmdConstant.HetCmdConstant.ACK)
				.data(data).build());
	}


	/**
	 * Collects received packets and handles the frame once it is complete.
	 *
	 * @param data            one received packet
	 * @param receiveCallback
	 */
	@Override
	public void receiveBytes(byte[] data, final IReceiveCallback<String> receiveCallback) {
		// Null and single-byte packets are discarded without touching the partial frame already
		// buffered.
		if (data == null) {
			return;
		}
		if (data.length == 1) {
			return;
		}

		BleLog.info("receive packet:" + HexUtil.toHexString(data));

		// A negative count, or a packet that would not fit in receiveBuffer, resets collection and
		// drops this packet.
		if (receivedLength < 0 || data.length > receiveBuffer.length - receivedLength) {
			receivedLength = 0;
			return;
		}

		if (receivedLength == 0) {
			// A frame may only start with a packet beginning 0xf2; any other packet arriving first
			// is discarded.
			if (data[0] == (byte) 0xf2) { //第一包,或者是完整的一包
				System.arraycopy(data, 0, receiveBuffer, 0, data.length);
			} else {
				return;
			}
		} else if (receivedLength == 20) {
			// After a 20-byte first packet, this packet's bytes 2-3 are frame bytes 22-23, the
			// length field; if they convert to 10, expectedLength is 35. A packet shorter than 4
			// bytes resets collection.
			if (data.length < 4) {
				receivedLength = 0;
				return;
			}
			expectedLength = 25 + ConvertUtil.bytesToInt(
					new byte[]{data[2], data[3]});
			System.arraycopy(data, 0, receiveBuffer, receivedLength, data.length);
		} else {
			// Later packets are appended at the current end of the buffer.
			System.arraycopy(data, 0, receiveBuffer, receivedLength, data.length);
		}

		receivedLength += data.length;

		// Copies exactly the bytes received so far, so isValidFrame checks the frame length rather
		// than the buffer size.
		byte[] temp = new byte[receivedLength];
		System.arraycopy(receiveBuffer, 0, temp, 0, receivedLength);

		// Until the bytes form a valid frame they stay buffered and the next packet is appended.
		if (isValidFrame(temp)) {
			BleLog.info("receive data:" + HexUtil.toHexString(temp));
			if (handler != null) {
				// Removes any pending message 0 from the base class handler once a whole frame has
				// arrived.
				handler.removeMessages(0);
			}
			int len = receivedLength;
			// The count is reset before dispatching, so writes triggered by the callbacks start
			// collection anew.
			receivedLength = 0;
			// The payload skips the 6 header bytes and the closing 0xf3, so a 28-byte frame gives
			// 21 bytes taken from indices 6 through 26.
			byte[] payload = new byte[len - 7];
			System.arraycopy(temp, 6, payload, 0, len - 7);

			// Bytes 4-5 carry the command type that dispatchResponse matches on.
			byte[] cmdType = new byte[]{temp[4], temp[5]};
			dispatchResponse(receiveCallback, payload, cmdType);
			// Every complete frame, including unsolicited reports, is also passed to the stored
			// send callback as the full frame in hex.
			if (sendCallback != null) {
				sendCallback.onSendSuccess(HexUtil.toHexString(temp), PARSE_TYPE_0);
			}
		}
	}
}
