/*
 * Drives one BLE device that speaks a framed command protocol. Outgoing commands are built by
 * HetCmdAssemble and written to characteristic ff01 of service ff12. Incoming notifications are
 * stitched into frames, checked by length and CRC, passed through HetOpenPlatformParser and routed
 * by their two command bytes to an IReceiveCallback as JSON. Byte/JSON conversion asks the history
 * proxy first, when one exists, and falls back to the supplied IBleModelParse. A key-request frame
 * installs a freshly generated key into the parser, so frames after that exchange are parsed with
 * it. enableNotify or enableNotifyOrIndicate must run first to register receiveCallback; the
 * ISendCallback from the latest send method is told of success when the next valid frame arrives.
 */
package com.calsalio.bluetoothoperate.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.crypt.ICrypt;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothbase.utils.HookManager;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant;
import com.calsalio.bluetoothoperate.history.HistoryDataProxy;
import com.calsalio.bluetoothoperate.history.IHistoryDataCallback;
import com.calsalio.bluetoothoperate.listener.IBleModelParse;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.listener.ISendCallback;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.bluetoothoperate.utils.Encrypt;
import com.calsalio.log.Logc;

import java.util.Arrays;
import java.util.Objects;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HetBleDevice extends BaseBleDevice implements IHistoryDataCallback, IBleModelParse {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;

    /**
     * Single slot shared by every send and query method; each call overwrites it. It receives
     * onSendSuccess from receiveBytes and onSendFail from bleCallback.
     */
    private ISendCallback<String> sendCallback;
    /**
     * Set only by enableNotify and enableNotifyOrIndicate; until then, incoming frames and history
     * records are dropped.
     */
    private IReceiveCallback<String> receiveCallback;
    private IBleModelParse modelParser;
    /**
     * Stays null when the two-argument constructor is used, so history parsing and syncHistory are
     * unavailable.
     */
    private HistoryDataProxy historyDataProxy;
    /**
     * Starts with no crypt; dispatchCmd installs one when the device sends a key request with a
     * nonzero first byte.
     */
    private HetOpenPlatformParser parser= new HetOpenPlatformParser(null);
    protected String mac;

    /**
     * The mac given here is later used to encrypt the session key, so it must be the connected
     * device's address.
     */
    public HetBleDevice(IBleModelParse parser, String mac) {
        this.modelParser = parser;
        this.mac = mac;

    }

    public HetBleDevice(Context context, IBleModelParse parser, String mac) {
        this(parser, mac);
        // Uses the application context and passes this device for both of the proxy's listener
        // arguments, which lets the proxy call back onData, onSendFail and the parse methods.
        historyDataProxy = new HistoryDataProxy(context.getApplicationContext(), this, this);
    }


    /**
     * Write completion for every outgoing command: success is only logged, and failure is reported
     * to the current sendCallback with type -1.
     */
    private IBleCallback<Object> bleCallback = new IBleCallback<Object>() {
        @Override
        public void onSuccess(Object data, int gattStatus) {
            BleLog.info("bleCallback onSuccess");
        }

        @Override
        public void onFailure(BleException exception) {
            if (sendCallback != null && exception != null) {
                sendCallback.onSendFail(exception.getDescription(), -1);
            }
        }
    };

    /**
     * Frame layout: 0x3a, a two-byte length L, L bytes of body that begin with two command bytes,
     * then a CRC byte, for L+3 bytes in total. Frames shorter than 7 bytes are rejected.
     */
    private boolean isValidFrame(byte[] frame) {
        boolean res = false;
        if (frame == null || frame.length < 7) {
            return res;
        }
        //校验长度
        byte[] p = new byte[frame.length-2];
        // p is everything except the leading 0x3a and the trailing CRC. For L=5, the frame is 8
        // bytes and p holds 6 bytes, which matches L+1.
        System.arraycopy(frame, 1, p, 0, frame.length-2);

        if (frame[0] == 0x3a  && p.length == ConvertUtil.bytesToInt(new byte[]{frame[1], frame[2]}) + 1) {
            // The CRC covers the length field, command bytes and payload, but not the 0x3a start
            // byte.
            byte crc = CRCUtil.calcCrc(p);
            if (frame[frame.length-1] == crc) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Feeds notifications into receiveBytes for reassembly and command dispatch.
     */
    private final IBleCallback<byte[]> notifyCallback = new IBleCallback<byte[]>() {
        @Override
        public void onSuccess(byte[] data, int gattStatus) {
            if (data != null && receiveCallback != null) {
                receiveBytes(data, receiveCallback);
            }
        }

        @Override
        public void onFailure(BleException exception) {
            if (receiveCallback != null && exception != null) {
                receiveCallback.onReceiveFail(exception.getDescription(), -1);
            }

        }
    };

    /**
     * Forwards each raw notification as a hex string of type TYPE_11, without reassembly or
     * checking.
     */
    private final IBleCallback<byte[]> dataCallback = new IBleCallback<byte[]>() {
        @Override
        public void onSuccess(byte[] data, int gattStatus) {
            if (data != null && receiveCallback != null) {
                receiveCallback.onReceive(HexUtil.encodeHexStr(data), TYPE_11);
            }
        }

        @Override
        public void onFailure(BleException exception) {
            if (receiveCallback != null && exception != null) {
                receiveCallback.onReceiveFail(exception.getDescription(), -1);
            }

        }
    };

    /**
     * Synchronized because the reassembly state (receivedData, receivedLength, expectedLength) is
     * shared across calls. Example: if the length field reads 16, expectedLength is 19; a 12-byte
     * first fragment allocates 19 bytes, and a 7-byte second fragment brings receivedLength to 19.
     */
    @Override
    public synchronized void receiveBytes(byte[] data, final IReceiveCallback<String> receiveCallback) {
        if (data == null) {
            return;
        }
        // a frame may arrive split over several notifications; collect the parts until it is complete
        if (receivedLength != 0) {
            // A continuation that would overflow the buffer discards the whole partial frame, and
            // this fragment with it.
            if (receivedData == null || data.length > receivedData.length - receivedLength) {
                receivedLength = 0;
                return;
            }
            System.arraycopy(data, 0, receivedData, receivedLength, data.length);
        } else {
            // Only a fragment starting with 0x3a can begin a frame; anything else arriving while
            // nothing is pending is ignored.
            if (data.length >= 3 && data[0] == 0x3a) {
                expectedLength = ConvertUtil.bytesToInt(new byte[]{data[1], data[2]}) + 3;
                // A first fragment longer than the declared frame is dropped, so no buffer is
                // allocated.
                if (expectedLength < data.length) {
                    return;
                }
                receivedData = new byte[expectedLength];
                System.arraycopy(data, 0, receivedData, 0, data.length);
            } else {
                return;
            }
        }
        // The count is advanced for both the first fragment and continuations, so it always equals
        // the number of bytes copied into receivedData.
        receivedLength += data.length;
        byte[] recPacket = new byte[receivedLength];
        System.arraycopy(receivedData, 0, recPacket, 0, receivedLength);

        // Each fragment triggers a validity check on everything collected so far, so a frame is
        // handled as soon as its CRC matches, even before expectedLength bytes have arrived.
        if (isValidFrame(recPacket)) {
            // The parser may replace the packet with its own receive packet. After key exchange,
            // this is where the parser's crypt is applied, and later steps use the replaced bytes.
            if (parser != null) {
                HetOpenPlatformCmdInfo openPlatformCmdInfo = (HetOpenPlatformCmdInfo) parser.parse(recPacket);
                recPacket = (byte[]) openPlatformCmdInfo.getReceivePacket();

            }
            // The hook sees the packet after the parser step.
            dispatchHook(recPacket);
            BleLog.info("receive data:" + HexUtil.encodeHexStr(recPacket));
            // Message 0 on the base handler is cancelled once a frame completes.
            if (handler != null) {
                handler.removeMessages(0);
            }
            // Resetting here makes the next fragment be treated as the start of a new frame.
            receivedLength = 0;
            //开始解析命令
            byte[] temp = new byte[recPacket.length - 7];
            // The payload is the bytes between the two command bytes (indices 4 and 5) and the
            // CRC. For a 9-byte frame, that is 2 bytes starting at index 6.
            System.arraycopy(recPacket, 6, temp, 0, recPacket.length - 7);
            dispatchCmd(receiveCallback, temp, new byte[]{recPacket[4], recPacket[5]});
            // Any valid incoming frame counts as success for whatever command last set
            // sendCallback, and the callback receives the whole frame as hex.
            if (sendCallback != null) {
                sendCallback.onSendSuccess(HexUtil.encodeHexStr(recPacket), 0);
            }

        }

    }

    /**
     * Called by the history proxy for each history record; records go straight to modelParser as
     * TYPE_6, bypassing this class's proxy-first parseByteToJson.
     */
    @Override
    public void onData(byte[] bytes) {
        if (modelParser != null && receiveCallback != null) {
           receiveCallback.onReceive(modelParser.parseByteToJson(TYPE_6,bytes), TYPE_6);
        }
    }


    /**
     * Commands that match none of the constants are ignored silently, as is everything when no
     * receiveCallback or modelParser is set.
     */
    private void dispatchCmd(IReceiveCallback<String> receiveCallback, byte[] data, byte[] cmd) {
        if (receiveCallback == null || modelParser == null || data == null || cmd == null) {
            return;
        }
        if (Arrays.equals(cmd, HetCmdConstant.KEY_REQUEST)) {
            // A nonzero first payload byte asks for an encrypted session. A zero byte, or an empty
            // payload, gets an empty KEY_REPLY and leaves the parser's crypt unchanged.
            if(data.length>0&&data[0]!=0){
                try {
                    byte[] token = Encrypt.generateSeededAesKey();
                    HetOpenPlatformEncrypt encrypt = new HetOpenPlatformEncrypt();
                    encrypt.setKey(token);
                    // The crypt is installed before the reply is written, so any frame arriving
                    // after the device accepts the key is already parsed with it.
                    parser.setCrypt(encrypt);
                    // The key travels encrypted with the device mac through
                    // Encrypt.encryptRc4ByMac, so the mac field must be correct before this point.
                    byte[] key = Encrypt.encryptRc4ByMac(this.mac, token);
                    sendKey(key);

                } catch (Exception e) {
                    // On any failure in key generation or encryption, no KEY_REPLY is sent at all.
                    e.printStackTrace();
                }
            }else{
                // Empty data still produces a KEY_REPLY frame.
                sendKey(null);
            }



        } else if (Arrays.equals(cmd, HetCmdConstant.REPORT_TYPE_0)) {
            receiveCallback.onReceive(modelParser.parseByteToJson(TYPE_0, data), TYPE_0);
        } else if (Arrays.equals(cmd, HetCmdConstant.REPORT_TYPE_2)) {
            // A TYPE_2 report is answered with an empty REPLY frame before it is forwarded.
            sendQueryVersion();
            receiveCallback.onReceive(modelParser.parseByteToJson(TYPE_2, data), TYPE_2);
        } else if (Arrays.equals(cmd, HetCmdConstant.REPORT_TYPE_3)) {
            // Types 3, 5 and 6 go through this class's parseByteToJson, so the history proxy gets
            // the first chance to parse them; other types go straight to modelParser.
            receiveCallback.onReceive(this.parseByteToJson(TYPE_3, data), TYPE_3);
        } else if (Arrays.equals(cmd, HetCmdConstant.REPORT_TYPE_5)) {
            receiveCallback.onReceive(this.parseByteToJson(TYPE_5, data), TYPE_5);
        } else if (Arrays.equals(cmd, HetCmdConstant.REPORT_TYPE_6)) {
            receiveCallback.onReceive(this.parseByteToJson(TYPE_6, data), TYPE_6);
        } else if (Arrays.equals(cmd, HetCmdConstant.REPORT_TYPE_8)) {
            receiveCallback.onReceive(modelParser.parseByteToJson(TYPE_8, data), TYPE_8);
        }else if (Arrays.equals(cmd, HetCmdConstant.REPORT_TYPE_10)) {
            receiveCallback.onReceive(modelParser.parseByteToJson(TYPE_10, data), TYPE_10);
        }
    }

    /**
     * Does nothing unless HookManager is enabled; errors are logged and never propagate to the
     * receive path.
     */
    @Override
    public void hookData(byte[] data, int dataType) {
        if (HookManager.getInstance().isEnabled()) {
            try {
                // The clone keeps decryption from altering the caller's array. A dataType of 0
                // hooks the bytes as given, and any other value decrypts the copy first when the
                // parser has a crypt.
                byte[] hookO = data.clone();
                if(dataType!=0&&parser!=null){
                    ICrypt crypt=parser.getCrypt();
                    if(crypt!=null){
                        crypt.decrypt(hookO);
                    }

                }
                HookManager.getInstance().hook(hookO);
            } catch (Exception ex) {
                ex.printStackTrace();
                Logc.error("hook data error");
            }

        }
    }


    /**
     * Enable and read methods repoint the shared uuids at other characteristics, so every write
     * calls this first to target ff01 in service ff12. It passes no descriptor.
     */
    private void resetChannel() {
        if (bluetooth == null) {
            return;
        }
        bluetooth.setUuids("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff01-0000-1000-8000-00805f9b34fb", null);

    }

    /**
     * Sends a REPLY command with an empty payload.
     */
    private void sendQueryVersion() {
        resetChannel();
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.REPLY)
                .data(new byte[]{})
                .build());
    }

    /**
     * A null token produces a KEY_REPLY with an empty payload, which is the same frame the
     * unencrypted branch of dispatchCmd asks for.
     */
    private void sendKey(byte[] token) {
        resetChannel();
        if (token != null) {
            write(bleCallback,new HetCmdAssemble.Builder()
                    .commandFlag(HetCmdConstant.KEY_REPLY)
                    .data(token)
                    .build());
        } else {
            byte[] bytes = new byte[]{};
            write(bleCallback,new HetCmdAssemble.Builder()
                    .commandFlag(HetCmdConstant.KEY_REPLY)
                    .data(bytes)
                    .build());
        }
    }

    /**
     * Throws if modelParser is missing or json is null or empty. It does not replace sendCallback,
     * so the previous one still receives the outcome.
     */
    public void sendJson(String json) {
        Objects.requireNonNull(modelParser, "this IBleModelParse interface is must implement!");
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        resetChannel();

        // this.parseJsonToByte lets the history proxy encode TYPE_7 first, before modelParser.
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.WRITE_TYPE_7)
                .data(this.parseJsonToByte(TYPE_7, json))
                .build());
    }

    /**
     * Failures reported by the history proxy surface as receive failures, keeping their message
     * and type.
     */
    @Override
    public void onSendFail(String msg, int type) {
        if (receiveCallback != null) {
            receiveCallback.onReceiveFail(msg, type);
        }
    }

    /**
     * Every query sends an empty payload under its own command flag; the answer arrives later
     * through receiveBytes and dispatchCmd.
     */
    public void queryType3(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        resetChannel();
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.QUERY_TYPE_3)
                .data(new byte[]{})
                .build());
    }

    @Deprecated
    public void queryType9(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        resetChannel();
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.QUERY_TYPE_9)
                .data(new byte[]{})
                .build());
    }

    public void queryType1(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        resetChannel();
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.QUERY_TYPE_1)
                .data(new byte[]{})
                .build());
    }

    public void queryType4(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        resetChannel();
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.QUERY_TYPE_4)
                .data(new byte[]{})
                .build());
    }

    public void queryType8(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        resetChannel();
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.QUERY_TYPE_8)
                .data(new byte[]{})
                .build());
    }

    public void sendGetStatus(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        resetChannel();
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.GET_STATUS)
                .data(new byte[]{})
                .build());
    }

    /**
     * Wraps caller bytes in a REPLY frame; no sendCallback is set, so none is replaced.
     */
    public void sendRaw(byte[] bytes) {
        resetChannel();
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.REPLY)
                .data(bytes)
                .build());
    }

    /**
     * Returns this so calls can be chained. Changing the mac after a key exchange does not affect
     * the crypt already installed.
     */
    public HetBleDevice setMac(String mac) {
        this.mac = mac;
        return this;
    }

    /**
     * Registers the same receiveCallback for both paths: dataCallback is passed to the base class
     * with true, and notifyCallback is attached to the characteristic selected by the setUuids
     * call, which is ff03 with descriptor 2902.
     */
    public void enableNotify(final IReceiveCallback<String> receiveCallback) {
        this.receiveCallback = receiveCallback;
        if (bluetooth == null) {
            return;
        }
        bluetooth.setUuids("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff03-0000-1000-8000-00805f9b34fb",
                "00002902-0000-1000-8000-00805f9b34fb");

        setNotifyCallback(dataCallback,true);

        // getCharacteristic reflects the uuids set just above, so this line must stay after
        // setUuids.
        bluetooth.addNotifyCallback(bluetooth.getCharacteristic(),notifyCallback);


    }


    /**
     * Selects characteristic ff03 when isIndicate is true and ff02 otherwise, and passes the same
     * flag to setNotifyCallback. Both use descriptor 2902.
     */
    public void enableNotifyOrIndicate(final IReceiveCallback<String> receiveCallback, boolean isIndicate) {
        this.receiveCallback = receiveCallback;
        if (bluetooth == null) {
            return;
        }

        if (isIndicate) {

            bluetooth.setUuids("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff03-0000-1000-8000-00805f9b34fb",
                    "00002902-0000-1000-8000-00805f9b34fb");
            setNotifyCallback(dataCallback,true);
            bluetooth.addNotifyCallback(bluetooth.getCharacteristic(),notifyCallback);
        } else {
            bluetooth.setUuids("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff02-0000-1000-8000-00805f9b34fb",
                    "00002902-0000-1000-8000-00805f9b34fb");
            setNotifyCallback(dataCallback,false);
            bluetooth.addNotifyCallback(bluetooth.getCharacteristic(),notifyCallback);
        }
    }

    /**
     * Encodes through this.parseJsonToByte, so the history proxy is tried before modelParser.
     */
    public void sendSettingJson(ISendCallback<String> sendCallback, String json) {
        Objects.requireNonNull(modelParser, "this IBleModelParse interface is must implement!");
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        resetChannel();

        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.WRITE_TYPE_6)
                .data(this.parseJsonToByte(TYPE_6, json))
                .build());
    }

    public void sendType1Json(ISendCallback<String> sendCallback, String json) {
        Objects.requireNonNull(modelParser, "this IBleModelParse interface is must implement!");
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        resetChannel();
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.WRITE_TYPE_1)
                .data(this.parseJsonToByte(TYPE_1, json))
                .build());
    }

    /**
     * Unlike sendJson, sendSettingJson and sendType1Json, this encodes with modelParser directly,
     * so the history proxy never sees TYPE_4 data; the deprecated type 9 and 10 senders do the
     * same.
     */
    public void sendType4Json(ISendCallback<String> sendCallback, String json) {
        Objects.requireNonNull(modelParser, "this IBleModelParse interface is must implement!");
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        resetChannel();
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.WRITE_TYPE_4)
                .data(modelParser.parseJsonToByte(TYPE_4, json))
                .build());
    }

    @Deprecated
    public void sendType9Json(ISendCallback<String> sendCallback, String json) {
        Objects.requireNonNull(modelParser, "this IBleModelParse interface is must implement!");
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        resetChannel();
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.WRITE_TYPE_9)
                .data(modelParser.parseJsonToByte(TYPE_9, json))
                .build());
    }

    @Deprecated
    public void sendType10Json(ISendCallback<String> sendCallback, String json) {
        Objects.requireNonNull(modelParser, "this IBleModelParse interface is must implement!");
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        resetChannel();
        write(bleCallback,new HetCmdAssemble.Builder()
                .commandFlag(HetCmdConstant.WRITE_TYPE_10)
                .data(modelParser.parseJsonToByte(TYPE_10, json))
                .build());
    }

    /**
     * Requires the Context constructor; otherwise requireNonNull throws.
     */
    public void syncHistory() {
        Objects.requireNonNull(historyDataProxy, "historyDataProxy  must be init!");
        historyDataProxy.startSync(1);
    }


    /**
     * Reads from the standard Device Information service; the other read methods below differ only
     * in the characteristic uuid.
     */
    public void readPnpId(final ISendCallback<String> sendCallback) {
        readDeviceInfo(sendCallback, "00002a50-0000-1000-8000-00805f9b34fb");
    }



    /**
     * Read Device Information
     */
    private void readDeviceInfo(final ISendCallback<String> sendCallback, String uuid) {
        // Throws before any Bluetooth access if the callback is null. A missing bluetooth
        // connection returns without calling it.
        Objects.requireNonNull(sendCallback, "this sendCallback is null!");
        if (bluetooth == null) {
            return;
        }

        // This repoints the shared uuids, and later writes restore them through resetChannel.
        bluetooth.setUuids("0000180a-0000-1000-8000-00805f9b34fb", uuid, null);
        read(new IBleCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] data, int gattStatus) {
                if (data != null) {
                    // The raw bytes are hex-encoded and then decoded back into text.
                    sendCallback.onSendSuccess(ConvertUtil.hexStrToString(HexUtil.encodeHexStr(data)), 0);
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

    public void readManufacturerName(final ISendCallback<String> sendCallback) {
        readDeviceInfo(sendCallback, "00002a29-0000-1000-8000-00805f9b34fb");

    }


    public void readSerialNumber(final ISendCallback<String> sendCallback) {
        readDeviceInfo(sendCallback, "00002a25-0000-1000-8000-00805f9b34fb");
    }

    public void readModelNumber(final ISendCallback<String> sendCallback) {
        readDeviceInfo(sendCallback, "00002a24-0000-1000-8000-00805f9b34fb");
    }

    public void readHardwareRevision(final ISendCallback<String> sendCallback) {
        readDeviceInfo(sendCallback, "00002a27-0000-1000-8000-00805f9b34fb");
    }

    public void readFirmwareRevision(final ISendCallback<String> sendCallback) {
        readDeviceInfo(sendCallback, "00002a26-0000-1000-8000-00805f9b34fb");
    }

    public void readSoftwareRevision(final ISendCallback<String> sendCallback) {
        readDeviceInfo(sendCallback, "00002a28-0000-1000-8000-00805f9b34fb");
    }


    public void readSystemId(final ISendCallback<String> sendCallback) {
        readDeviceInfo(sendCallback, "00002a23-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Battery level has its own read path because the value is a number rather than text.
     */
    public void readBatteryLevel(final ISendCallback<String> sendCallback) {
        Objects.requireNonNull(sendCallback, "this sendCallback is null!");
        if (bluetooth == null) {
            return;
        }

        // Battery level is read from service 180f, characteristic 2a19: one unsigned byte holding
        // the percentage.
        bluetooth.setUuids("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", null);

        read(new IBleCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] data, int gattStatus) {
                if (data != null && data.length > 0) {
                    // Masking makes the byte unsigned, so 0xE4 reads as 228 instead of -28.
                    sendCallback.onSendSuccess(String.valueOf(data[0] & 0xFF), 0);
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


    /**
     * The history proxy is asked first; an empty string from it means it did not handle the type,
     * and modelParser is used instead.
     */
    @Override
    public String parseByteToJson(int type, byte[] cmdByte) {
        Objects.requireNonNull(modelParser, "this IBleModelParse interface is must implement!");
        String json="";
        if(historyDataProxy!=null){
            json = historyDataProxy.parseByteToJson(type, cmdByte);
        }
        if (json.equals("")) {
            json = modelParser.parseByteToJson(type, cmdByte);
        }
        return json;
    }

    /**
     * A null result from the history proxy means it declined, and modelParser encodes instead;
     * this can still return null if modelParser does.
     */
    @Override
    public byte[] parseJsonToByte(int type, String json) {
        Objects.requireNonNull(modelParser, "this IBleModelParse interface is must implement!");
        byte[] res = null;
        if(historyDataProxy!=null){
            res = historyDataProxy.parseJsonToByte(type, json);

        }
        if (res == null) {
            res = modelParser.parseJsonToByte(type, json);
        }
        return res;
    }
}
